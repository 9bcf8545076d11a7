/*
 * Holds the home screen state in one StateFlow and keeps it in step with the user's filter
 * choices. Each filter change first rewrites the state synchronously, clearing dependent choices
 * and lists. It then launches loads in viewModelScope that read the new state. Edition, series and
 * collection form a chain: picking an edition refetches series and collections, and picking a
 * series refetches collections. Construction starts the filter and comic loads.
 */
package org.valdevex.android.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.valdevex.android.data.model.CatalogDto
import org.valdevex.android.data.repository.AuthRepository
import org.valdevex.android.data.repository.ComicRepository

class HomeViewModel(
    private val comicRepository: ComicRepository,
    private val authRepository: AuthRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()
    /**
     * Numbers comic requests. load increments it before launching, so three quick changes give
     * requests 1, 2 and 3, and only request 3 applies its result.
     */
    private var latestLoad = 0

    init {
        loadFilters()
        load()
    }

    fun updateQuery(value: String) {
        _uiState.update { it.copy(query = value) }
    }

    fun selectEdition(edition: CatalogDto?) {
        // Series and collection are cleared before the loads launch, so those loads read the new
        // edition without a stale series slug.
        _uiState.update { it.copy(selectedEdition = edition, selectedSeries = null, selectedCollection = null, series = emptyList(), collections = emptyList()) }
        loadSeriesAndCollections()
        load()
    }

    fun selectSeries(series: CatalogDto?) {
        // The edition is kept, so collections are refetched for the new edition and series pair.
        _uiState.update { it.copy(selectedSeries = series, selectedCollection = null, collections = emptyList()) }
        loadCollections()
        load()
    }

    fun selectCollection(collection: CatalogDto?) {
        _uiState.update { it.copy(selectedCollection = collection) }
        load()
    }

    fun selectSort(sort: SortOption) {
        _uiState.update { it.copy(selectedSort = sort) }
        load()
    }

    fun resetFilters() {
        _uiState.update {
            it.copy(
                query = "",
                selectedSort = SortOption.Latest,
                selectedEdition = null,
                selectedSeries = null,
                selectedCollection = null,
                series = emptyList(),
                collections = emptyList()
            )
        }
        // Series are refetched with no edition. Collections stay empty until an edition or series
        // is picked again.
        loadSeries()
        load()
    }

    /**
     * This is the only path that sends a changed query on its own, since updateQuery does not call
     * load.
     */
    fun applyFilters() {
        load()
    }

    fun load() {
        val request = ++latestLoad
        viewModelScope.launch {
            // Filters are read once when the coroutine starts. A later change launches its own
            // request instead of altering this one, and only the latest request's answer is shown.
            val current = _uiState.value
            // Clears any earlier error before the call. Loading stays true while a newer request
            // runs, because a stale request returns before the reset below.
            _uiState.update { it.copy(loading = true, error = null) }
            val result = runCatching {
                comicRepository.latest(
                    query = current.query,
                    edition = current.selectedEdition?.slug,
                    series = current.selectedSeries?.slug,
                    collection = current.selectedCollection?.slug,
                    sort = current.selectedSort.apiValue
                )
            }
            // Stale answers are dropped, whether they succeeded or failed. On failure, comics
            // keeps its last list and only error is set.
            if (request != latestLoad) return@launch
            result
                .onSuccess { comics -> _uiState.update { it.copy(comics = comics) } }
                .onFailure { error -> _uiState.update { it.copy(error = error.message ?: "Ne mogu ucitati stripove.") } }
            _uiState.update { it.copy(loading = false) }
        }
    }

    private fun loadFilters() {
        viewModelScope.launch {
            _uiState.update { it.copy(filtersLoading = true) }
            // Both fetches run one after the other in one block. A failure in either leaves both
            // lists unchanged and only sets error.
            runCatching {
                val editions = comicRepository.editions()
                val series = comicRepository.series()
                editions to series
            }
                .onSuccess { (editions, series) -> _uiState.update { it.copy(editions = editions, series = series) } }
                .onFailure { error -> _uiState.update { it.copy(error = error.message ?: "Filteri nisu ucitani.") } }
            _uiState.update { it.copy(filtersLoading = false) }
        }
    }

    private fun loadSeriesAndCollections() {
        loadSeries()
        loadCollections()
    }

    private fun loadSeries() {
        viewModelScope.launch {
            // Failures are ignored here, so the series list stays empty. An answer for an edition
            // that is no longer selected is dropped.
            val edition = _uiState.value.selectedEdition?.slug
            runCatching { comicRepository.series(edition) }
                .onSuccess { series -> _uiState.update { if (it.selectedEdition?.slug == edition) it.copy(series = series) else it } }
        }
    }

    private fun loadCollections() {
        viewModelScope.launch {
            // Runs after the caller's update, so the new edition and series are used; the answer is
            // dropped once either has changed again.
            val current = _uiState.value
            runCatching { comicRepository.collections(current.selectedEdition?.slug, current.selectedSeries?.slug) }
                .onSuccess { collections ->
                    _uiState.update {
                        // Whole selected objects are compared with ==, unlike loadSeries, which
                        // compares only the edition slug.
                        if (it.selectedEdition == current.selectedEdition && it.selectedSeries == current.selectedSeries) it.copy(collections = collections) else it
                    }
                }
        }
    }

    /**
     * onDone runs only after logout returns. If logout throws, onDone is not reached.
     */
    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            authRepository.logout()
            onDone()
        }
    }
}
