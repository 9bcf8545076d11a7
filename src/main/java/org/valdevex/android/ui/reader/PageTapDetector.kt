package org.valdevex.android.ui.reader

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectPageTap(
    viewModel: ReaderViewModel,
    controlsVisible: MutableState<Boolean>,
) {
    // Taps on the left or right edge turn pages; taps in the middle toggle the controls.
    detectTapGestures { offset ->
        when {
            // Each edge zone is 28% of the width: on a 1000 px view, x < 280 goes back and x > 720
            // goes forward.
            offset.x < size.width * 0.28f -> viewModel.previousPage()
            offset.x > size.width * 0.72f -> viewModel.nextPage()
            else -> controlsVisible.value = !controlsVisible.value
        }
    }
}
