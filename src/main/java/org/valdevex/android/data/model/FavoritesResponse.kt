/*
 * Decodes a list of ComicDto items together with their PaginationMeta; both fields are required.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class FavoritesResponse(
    val data: List<ComicDto>,
    val meta: PaginationMeta,
)
