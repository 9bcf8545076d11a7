/*
 * Wraps the view model's fitPage call as a no-argument click handler object.
 */
package org.valdevex.android.ui.reader

internal class FitPageAction(
    private val viewModel: ReaderViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.fitPage()
    }
}
