/*
 * Draws the comic at a list position as a LaterComicCard inside a lazy list item.
 */
package org.valdevex.android.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import org.valdevex.android.data.model.ComicDto

class ComicItem(
    private val items: List<ComicDto>,
    private val onOpenComic: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Looks up the list captured at construction, so the index must lie within it.
        LaterComicCard(items[index], onOpenComic)
    }
}
