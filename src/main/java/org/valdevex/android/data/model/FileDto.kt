/*
 * Describes one file by id and format; size_bytes and sha256 may be absent and then default to
 * null.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FileDto(
    val id: Long,
    val format: String,
    @SerialName("size_bytes") val sizeBytes: Long? = null,
    val sha256: String? = null,
)
