/*
 * Renders the latest-comics carousel as a grid item, fed from the shared home UI state.
 */
package org.valdevex.android.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class HomeScreenLatestCarousel(
    private val state: State<HomeUiState>,
    private val onOpenComic: (String) -> Unit,
) {
    @Composable
    fun LazyGridItemScope.LatestCarouselView() {
        LatestCarousel(
            comics = state.value.comics.take(20),
            onOpenComic = onOpenComic,
        )
    }
}
