/*
 * Holds one page of comic requests plus pagination metadata, both required when decoding.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ComicRequestsResponse(
    val data: List<ComicRequestDto>,
    val meta: PaginationMeta,
)
