/*
 * Holds the detail-screen state for one comic, identified by slug, and exposes it as a read-only
 * StateFlow backed by a private mutable one. Loading starts when the object is constructed and can
 * be run again through load. The favorite, want-to-read and report actions each launch a coroutine
 * in viewModelScope. Each sets its own loading flag and clears the error, calls the repository,
 * applies the result or an error message, then clears the flag. Every change goes through update,
 * so overlapping coroutines each copy the latest state.
 */
package org.valdevex.android.ui.comics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.valdevex.android.data.repository.ComicRepository

class ComicDetailViewModel(
    private val slug: String,
    private val comicRepository: ComicRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ComicDetailUiState())
    val uiState: StateFlow<ComicDetailUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = null) }
            runCatching {
                val comic = comicRepository.detail(slug)
                // A failed status lookup becomes null, and the == true checks below then leave
                // both flags false.
                val status = runCatching { comicRepository.viewerStatus(slug) }.getOrNull()
                // Related comics match the series slug; the edition slug is used only when the
                // comic has no series. The current comic is dropped and at most 10 are kept. A
                // failure here gives an empty list, so only the detail call can fail the whole
                // load.
                val related = runCatching {
                    comicRepository.latest(
                        series = comic.series?.slug,
                        edition = comic.edition?.takeIf { comic.series == null }?.slug,
                    ).filter { it.slug != comic.slug }.take(10)
                }.getOrDefault(emptyList())
                Triple(comic, status, related)
            }.onSuccess { (comic, status, related) ->
                _uiState.update {
                    it.copy(
                        comic = comic,
                        similarComics = related,
                        isFavorite = status?.isFavorite == true,
                        isWantToRead = status?.isWantToRead == true,
                    )
                }
            }.onFailure { error ->
                _uiState.update {
                    // The fixed message is used only when the exception has no message.
                    it.copy(error = error.message ?: "Ne mogu ucitati strip.")
                }
            }
            // Runs after either branch, so the spinner clears on success or failure.
            _uiState.update { it.copy(loading = false) }
        }
    }

    fun toggleFavorite() {
        // nextValue is read when the method is called, before the coroutine starts. The stored
        // flag comes from the repository's returned value, not from nextValue.
        val nextValue = !_uiState.value.isFavorite
        viewModelScope.launch {
            _uiState.update { it.copy(favoriteLoading = true, error = null) }
            runCatching { comicRepository.setFavorite(slug, nextValue) }
                .onSuccess { isFavorite ->
                    _uiState.update { it.copy(isFavorite = isFavorite) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message ?: "Favorit nije sacuvan.") }
                }
            _uiState.update { it.copy(favoriteLoading = false) }
        }
    }

    fun toggleWantToRead() {
        // Same pattern as toggleFavorite, with its own loading flag and flag value.
        val nextValue = !_uiState.value.isWantToRead
        viewModelScope.launch {
            _uiState.update { it.copy(wantToReadLoading = true, error = null) }
            runCatching { comicRepository.setWantToRead(slug, nextValue) }
                .onSuccess { isWantToRead ->
                    _uiState.update { it.copy(isWantToRead = isWantToRead) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message ?: "Lista za kasnije nije sacuvana.") }
                }
            _uiState.update { it.copy(wantToReadLoading = false) }
        }
    }

    fun reportComic(message: String) {
        viewModelScope.launch {
            _uiState.update {
                // The earlier reportMessage is cleared, so a previous confirmation does not stay
                // visible during a new report.
                it.copy(reportLoading = true, reportMessage = null, error = null)
            }
            // On success the repository's returned value becomes reportMessage.
            runCatching { comicRepository.reportComic(slug, message) }
                .onSuccess { reported ->
                    _uiState.update { it.copy(reportMessage = reported) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Prijava nije poslana.")
                    }
                }
            _uiState.update { it.copy(reportLoading = false) }
        }
    }
}
