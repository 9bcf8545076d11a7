/*
 * Turns a per-comic content type function into an index-based one over a fixed list.
 */
package org.valdevex.android.ui.profile

import org.valdevex.android.data.model.ComicDto

class ComicContentType(
    private val contentType: (ComicDto) -> Any?,
    private val items: List<ComicDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
