/*
 * Wraps the view model's zoomOut call as a no-argument click handler object.
 */
package org.valdevex.android.ui.reader

internal class ZoomOutAction(
    private val viewModel: ReaderViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.zoomOut()
    }
}
