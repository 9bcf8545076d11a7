package org.valdevex.android.data.model

import kotlinx.serialization.Serializable

/** Response wrapper for a single comic request. */
@Serializable
data class ComicRequestResponse(
    val message: String? = null,
    val data: ComicRequestDto,
)
