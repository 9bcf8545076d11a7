package org.valdevex.android.ui.reader

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectPageDrag(
    viewModel: ReaderViewModel,
) {
    // Horizontal distance dragged since the gesture began; a swipe beyond 120 px turns the page.
    var dragTotal = 0f
    detectHorizontalDragGestures(
        onDragEnd = {
            when {
                // A negative total is a leftward drag, which advances; a total of exactly ±120
                // turns no page.
                dragTotal < -120f -> viewModel.nextPage()
                dragTotal > 120f -> viewModel.previousPage()
            }
            dragTotal = 0f
        },
        onHorizontalDrag = { _, dragAmount ->
            dragTotal += dragAmount
        },
    )
}
