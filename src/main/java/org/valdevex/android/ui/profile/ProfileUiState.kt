/*
 * Immutable snapshot of the profile screen's user, reading progress, a comic list, cache
 * statistics, three loading flags and optional messages.
 */
package org.valdevex.android.ui.profile

import org.valdevex.android.data.model.ComicDto
import org.valdevex.android.data.model.ProgressDto
import org.valdevex.android.data.model.UserDto
import org.valdevex.android.data.repository.PdfCacheStats

/**
 * Defaults start with loading set to true, the other two flags false, no user or messages, empty
 * lists and cache stats of zero.
 */
data class ProfileUiState(
    val user: UserDto? = null,
    val progress: List<ProgressDto> = emptyList(),
    val laterComics: List<ComicDto> = emptyList(),
    val cacheStats: PdfCacheStats = PdfCacheStats(0, 0L),
    val loading: Boolean = true,
    val cacheLoading: Boolean = false,
    val requestLoading: Boolean = false,
    val requestMessage: String? = null,
    val error: String? = null
)
