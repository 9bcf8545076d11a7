/*
 * Wraps the view model's nextPage call as a no-argument click handler object.
 */
package org.valdevex.android.ui.reader

internal class NextPageAction(
    private val viewModel: ReaderViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.nextPage()
    }
}
