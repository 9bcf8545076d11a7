/*
 * Holds one immutable snapshot of the home screen: loaded comics, filter catalogs, search text,
 * chosen filters and sort, and loading and error flags.
 */
package org.valdevex.android.ui.home

import org.valdevex.android.data.model.CatalogDto
import org.valdevex.android.data.model.ComicDto

/**
 * The defaults give the starting state: loading true, empty lists, no selections, Latest sort and
 * no error.
 */
data class HomeUiState(
    val comics: List<ComicDto> = emptyList(),
    val editions: List<CatalogDto> = emptyList(),
    val series: List<CatalogDto> = emptyList(),
    val collections: List<CatalogDto> = emptyList(),
    val query: String = "",
    val selectedEdition: CatalogDto? = null,
    val selectedSeries: CatalogDto? = null,
    val selectedCollection: CatalogDto? = null,
    val selectedSort: SortOption = SortOption.Latest,
    val loading: Boolean = true,
    val filtersLoading: Boolean = false,
    val error: String? = null,
)
