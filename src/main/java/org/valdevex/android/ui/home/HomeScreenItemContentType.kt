/*
 * Turns a per-comic content-type function into an index-based one by looking each index up in
 * items.
 */
package org.valdevex.android.ui.home

import org.valdevex.android.data.model.ComicDto

internal class HomeScreenItemContentType(
    private val contentType: (ComicDto) -> Any?,
    private val items: List<ComicDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
