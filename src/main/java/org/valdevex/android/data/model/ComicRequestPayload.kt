/*
 * Holds a comic request as a kotlinx.serialization payload in which only the title is required.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field but title defaults to null, so callers set only what they know; issueNumber and
 * sourceUrl use snake_case keys.
 */
@Serializable
data class ComicRequestPayload(
    val title: String,
    val series: String? = null,
    val edition: String? = null,
    val publisher: String? = null,
    @SerialName("issue_number") val issueNumber: String? = null,
    val year: Int? = null,
    val language: String? = null,
    @SerialName("source_url") val sourceUrl: String? = null,
    val note: String? = null
)
