/*
 * Turns a per-comic key function into an index-based one by reading the comic at that index.
 */
package org.valdevex.android.ui.home

import org.valdevex.android.data.model.ComicDto

internal class HomeScreenItemKey(
    private val key: (ComicDto) -> Any,
    private val items: List<ComicDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
