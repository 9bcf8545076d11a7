/*
 * Draws the progress entry at a list position as a ContinueReadingCard inside a lazy list item.
 */
package org.valdevex.android.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import org.valdevex.android.data.model.ProgressDto

class ProgressItem(
    private val items: List<ProgressDto>,
    private val onOpenComic: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Looks up the list captured at construction, so the index must lie within it.
        ContinueReadingCard(items[index], onOpenComic)
    }
}
