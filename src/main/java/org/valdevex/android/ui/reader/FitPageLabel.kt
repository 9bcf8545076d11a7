package org.valdevex.android.ui.reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

internal class FitPageLabel(
    private val state: State<ReaderUiState>,
) : Function3<RowScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        // Zoom is a fraction, so 1.5 shows as "150%"; toInt truncates, so 1.234 shows "123%".
        val zoomLabel =
            if (readerScreenState(state).fitPage) {
                "Fit page"
            } else {
                "${(readerScreenState(state).zoom * 100).toInt()}%"
            }
        Text(zoomLabel)
    }
}
