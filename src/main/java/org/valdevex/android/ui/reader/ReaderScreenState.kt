package org.valdevex.android.ui.reader

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The reader state that the page bar and its labels draw from. */
internal fun readerScreenState(state: State<ReaderUiState>): ReaderUiState = state.value

internal fun controlsVisible(state: State<Boolean>): Boolean = state.value

internal fun setControlsVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}
