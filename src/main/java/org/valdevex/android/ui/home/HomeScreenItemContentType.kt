package org.valdevex.android.ui.home

internal class HomeScreenItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Looks up the content type of the item at this index; out-of-range indexes throw.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
