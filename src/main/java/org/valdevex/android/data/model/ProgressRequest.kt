/*
 * Serializes the last page reached and the total page count under snake_case JSON keys.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProgressRequest(
    @SerialName("last_page") val lastPage: Int,
    @SerialName("pages_count") val pagesCount: Int,
)
