/*
 * Turns a per-comic key function into an index-based key lookup over a fixed list.
 */
package org.valdevex.android.ui.profile

import org.valdevex.android.data.model.ComicDto

class ComicKey(
    private val key: (ComicDto) -> Any,
    private val items: List<ComicDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
