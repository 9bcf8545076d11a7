package org.valdevex.android.data.model

import kotlinx.serialization.Serializable

/**
 * API response wrapper for a paginated list of comics.
 */
@Serializable
data class ComicsResponse(
    val data: List<ComicDto>,
    val meta: PaginationMeta,
)
