package org.valdevex.android.ui.home

internal class HomeScreenItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Turns a grid index into the key of that item; an index outside items throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
