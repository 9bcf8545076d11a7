/*
 * Forwards pinch gestures to the view model as zoom factors measured per gesture event.
 */
package org.valdevex.android.ui.reader

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.absoluteValue

internal suspend fun PointerInputScope.detectPinchZoom(
    viewModel: ReaderViewModel,
) {
    // Factors within 0.02 of 1, such as 1.01, are ignored; 1.05 or 0.95 is passed on.
    detectTransformGestures { _, _, zoom, _ ->
        if ((zoom - 1f).absoluteValue > 0.02f) {
            viewModel.applyPinchZoom(zoom)
        }
    }
}
