/*
 * Wraps the view model's zoomIn call as a no-argument click handler object.
 */
package org.valdevex.android.ui.reader

internal class ZoomInAction(
    private val viewModel: ReaderViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.zoomIn()
    }
}
