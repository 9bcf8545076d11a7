/*
 * Wraps the view model's previousPage call as a no-argument click handler object.
 */
package org.valdevex.android.ui.reader

internal class PreviousPageAction(
    private val viewModel: ReaderViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.previousPage()
    }
}
