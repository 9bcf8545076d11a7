/*
 * Models a paged response: a ComicDto list under data, plus PaginationMeta.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class WantToReadResponse(
    val data: List<ComicDto>,
    val meta: PaginationMeta
)
