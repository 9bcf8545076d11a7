/*
 * Renders one grid cell by looking up the comic at an index and giving ComicCard a click action
 * that opens that comic.
 */
package org.valdevex.android.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import org.valdevex.android.data.model.ComicDto

internal class HomeScreenComicItem(
    private val items: List<ComicDto>,
    private val onOpenComic: (String) -> Unit,
) {
    @Composable
    fun LazyGridItemScope.ComicItemView(index: Int) {
        val comic = items[index]
        // Keying remember on onOpenComic and comic keeps one action instance across recompositions
        // until either of them changes.
        ComicCard(comic, remember(onOpenComic, comic) { HomeScreenOpenComicAction(onOpenComic, comic) })
    }
}
