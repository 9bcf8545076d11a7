/*
 * Holds one comic request as decoded by kotlinx.serialization, where snake_case JSON keys map onto
 * camelCase properties; missing optional keys fall back to null, while id, title and status must
 * be present.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Status and createdAt stay plain strings, so no status check or date parsing happens while
 * decoding.
 */
@Serializable
data class ComicRequestDto(
    val id: Long,
    val title: String,
    val series: String? = null,
    val edition: String? = null,
    val publisher: String? = null,
    @SerialName("issue_number") val issueNumber: String? = null,
    val year: Int? = null,
    val language: String? = null,
    @SerialName("source_url") val sourceUrl: String? = null,
    val note: String? = null,
    val status: String,
    @SerialName("admin_note") val adminNote: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
