package org.valdevex.android.ui.profile

import org.valdevex.android.data.model.ComicDto
import org.valdevex.android.data.model.ProgressDto
import org.valdevex.android.data.model.UserDto
import org.valdevex.android.data.repository.PdfCacheStats

/**
 * Groups the results of one profile load for ProfileViewModel.
 */
internal data class ProfileLoadResult(
    val user: UserDto,
    val progress: List<ProgressDto>,
    val laterComics: List<ComicDto>,
    val cacheStats: PdfCacheStats,
)
