/*
 * Adapts a per-comic span function to a lazy grid's index-based span lambda, passing the span
 * scope through unchanged.
 */
package org.valdevex.android.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import org.valdevex.android.data.model.ComicDto

internal class HomeScreenItemSpan(
    private val span: (LazyGridItemSpanScope, ComicDto) -> GridItemSpan,
    private val items: List<ComicDto>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws, as List indexing does.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
