/*
 * Carries one comic's reading progress decoded from snake_case JSON, optionally with the comic
 * itself.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from the input JSON.
 */
@Serializable
data class ProgressDto(
    @SerialName("comic_id") val comicId: Long,
    @SerialName("last_page") val lastPage: Int,
    @SerialName("pages_count") val pagesCount: Int,
    val percent: Double = 0.0,
    @SerialName("last_read_at") val lastReadAt: String? = null,
    val comic: ComicDto? = null,
)
