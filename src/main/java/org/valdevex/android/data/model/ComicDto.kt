/*
 * Holds one comic decoded by kotlinx.serialization, mapping snake_case JSON keys to camelCase
 * properties and keeping nested catalog, file and viewer objects as their own types.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, title and slug have no defaults, so input missing any of them fails to decode; absent
 * counts become 0 and other absent fields become null.
 */
@Serializable
data class ComicDto(
    val id: Long,
    val title: String,
    val slug: String,

    @SerialName("issue_number") val issueNumber: String? = null,
    val language: String? = null,
    val year: Int? = null,
    val publisher: String? = null,
    val description: String? = null,

    @SerialName("pages_count") val pagesCount: Int? = null,

    @SerialName("reads_count") val readsCount: Int = 0,
    @SerialName("downloads_count") val downloadsCount: Int = 0,

    @SerialName("cover_url") val coverUrl: String? = null,
    @SerialName("reader_url") val readerUrl: String? = null,
    @SerialName("download_url") val downloadUrl: String? = null,

    val edition: CatalogDto? = null,
    val series: CatalogDto? = null,
    val collection: CatalogDto? = null,

    val file: FileDto? = null,
    val viewer: ViewerStatusDto? = null
)
