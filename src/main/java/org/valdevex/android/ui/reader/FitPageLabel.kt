/*
 * Renders the fit-page button's caption from the shared reader state, showing either the words Fit
 * page or the zoom as a whole percent.
 */
package org.valdevex.android.ui.reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class FitPageLabel(
    private val state: State<ReaderUiState>,
) {
    @Composable
    fun RowScope.Label() {
        // Reading state.value here makes the label recompose on each state change; toInt
        // truncates, so zoom 1.5 gives 150% and 0.999 gives 99%.
        val zoomLabel =
            if (state.value.fitPage) {
                "Fit page"
            } else {
                "${(state.value.zoom * 100).toInt()}%"
            }
        Text(zoomLabel)
    }
}
