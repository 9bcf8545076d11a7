/*
 * Serializable report body with one optional message that defaults to null.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ComicReportPayload(
    val message: String? = null,
)
