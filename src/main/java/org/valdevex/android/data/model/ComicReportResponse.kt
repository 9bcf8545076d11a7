/*
 * Serializable report reply with an optional message.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The already_reported key maps to alreadyReported, which is false when the key is absent.
 */
@Serializable
data class ComicReportResponse(
    val message: String? = null,
    @SerialName("already_reported")
    val alreadyReported: Boolean = false,
)
