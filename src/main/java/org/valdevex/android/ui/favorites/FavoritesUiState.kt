/*
 * Holds the favorites list state, which starts empty and loading with no error.
 */
package org.valdevex.android.ui.favorites

import org.valdevex.android.data.model.ComicDto

data class FavoritesUiState(
    val comics: List<ComicDto> = emptyList(),
    val loading: Boolean = true,
    val error: String? = null,
)
