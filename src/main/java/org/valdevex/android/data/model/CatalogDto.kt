package org.valdevex.android.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO pro katalog komiksů.
 * Mapuje strukturu odpovědi na Kotlin data class.
 * Nepovinná pole mají výchozí hodnotu null.
 */
@Serializable
data class CatalogDto(
    val id: Long,
    val name: String,
    val slug: String,
    val path: String? = null,
    val publisher: String? = null,
    val description: String? = null,
    @SerialName("comics_count")
    val comicsCount: Int? = null
)
