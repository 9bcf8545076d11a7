package org.valdevex.android.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in reader's marks on one comic; missing keys read as false.
 */
@Serializable
data class ViewerStatusDto(
    @SerialName("is_favorite") val isFavorite: Boolean = false,
    @SerialName("is_want_to_read") val isWantToRead: Boolean = false,
)
