package org.valdevex.android.data.model

import kotlinx.serialization.Serializable

/**
 * Odpověď seznamu katalogů.
 * Obsahuje data a volitelná metadata paginace.
 */
@Serializable
data class CatalogListResponse(
    val data: List<CatalogDto>,
    val meta: PaginationMeta? = null
)
