/*
 * Holds the comic detail screen's state: the comic and similar comics, the favorite and
 * want-to-read flags, a loading flag for each action, and the report and error messages. It starts
 * out loading.
 */
package org.valdevex.android.ui.comics

import org.valdevex.android.data.model.ComicDto

data class ComicDetailUiState(
    val comic: ComicDto? = null,
    val similarComics: List<ComicDto> = emptyList(),
    val isFavorite: Boolean = false,
    val isWantToRead: Boolean = false,
    val loading: Boolean = true,
    val favoriteLoading: Boolean = false,
    val wantToReadLoading: Boolean = false,
    val reportLoading: Boolean = false,
    val reportMessage: String? = null,
    val error: String? = null,
)
