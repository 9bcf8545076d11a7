/*
 * Serializable wrapper that holds one ComicDto under the data key.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ComicDetailResponse(
    val data: ComicDto,
)
