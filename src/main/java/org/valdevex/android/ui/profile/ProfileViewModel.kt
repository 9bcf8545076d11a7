/*
 * Holds the profile screen's state: user, reading progress, want-to-read comics and offline cache
 * stats, published as a read-only StateFlow. Each action launches in viewModelScope, sets its own
 * loading flag, and wraps repository calls in runCatching so a thrown error becomes a message in
 * state. The flag is then cleared. load runs once at construction and can be called again to
 * refresh.
 */
package org.valdevex.android.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.valdevex.android.data.model.ComicRequestPayload
import org.valdevex.android.data.repository.AuthRepository
import org.valdevex.android.data.repository.ComicRepository
import org.valdevex.android.data.repository.PdfRepository

class ProfileViewModel(
    private val authRepository: AuthRepository,
    private val comicRepository: ComicRepository,
    private val pdfRepository: PdfRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = null) }
            runCatching {
                // The four calls run one after another. If any of them throws, none of the results
                // are applied and the previous user, progress, comics and stats stay in place.
                ProfileLoadResult(
                    user = authRepository.me(),
                    progress = comicRepository.readingProgress(),
                    laterComics = comicRepository.wantToRead(),
                    cacheStats = pdfRepository.cacheStats(),
                )
            }.onSuccess { result ->
                _uiState.update {
                    it.copy(
                        user = result.user,
                        progress = result.progress,
                        laterComics = result.laterComics,
                        cacheStats = result.cacheStats,
                    )
                }
            }.onFailure { error ->
                _uiState.update { it.copy(error = error.message ?: "Profil nije mogao biti ucitan.") }
            }
            // This runs after both onSuccess and onFailure, so loading is always reset once the
            // attempt ends.
            _uiState.update { it.copy(loading = false) }
        }
    }

    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            // There is no runCatching here, so onDone is called only if logout returns normally.
            authRepository.logout()
            onDone()
        }
    }

    fun clearOfflineCache() {
        viewModelScope.launch {
            _uiState.update { it.copy(cacheLoading = true, error = null) }
            // clearCache returns fresh stats, which replace the old ones. Using cacheLoading
            // leaves the main loading flag untouched.
            runCatching { pdfRepository.clearCache() }
                .onSuccess { stats -> _uiState.update { it.copy(cacheStats = stats) } }
                .onFailure { error -> _uiState.update { it.copy(error = error.message ?: "Offline cache nije obrisan.") } }
            _uiState.update { it.copy(cacheLoading = false) }
        }
    }

    fun createComicRequest(title: String, series: String, edition: String, note: String) {
        // The blank check runs before any coroutine starts. An empty title only sets
        // requestMessage and never touches requestLoading.
        if (title.isBlank()) {
            _uiState.update { it.copy(requestMessage = "Upisi naziv stripa koji trazis.") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(requestLoading = true, requestMessage = null, error = null) }
            runCatching {
                // Optional fields are trimmed and sent as null when blank. For example, a series
                // of "  " becomes null, while the title is trimmed but always sent.
                comicRepository.createComicRequest(
                    ComicRequestPayload(
                        title = title.trim(),
                        series = series.trim().ifBlank { null },
                        edition = edition.trim().ifBlank { null },
                        note = note.trim().ifBlank { null },
                    ),
                )
            }.onSuccess {
                // Both outcomes write to requestMessage rather than error, which keeps request
                // feedback separate from profile load errors.
                _uiState.update { it.copy(requestMessage = "Zahtjev je poslan adminu.") }
            }.onFailure { error ->
                _uiState.update { it.copy(requestMessage = error.message ?: "Zahtjev nije poslan.") }
            }
            _uiState.update { it.copy(requestLoading = false) }
        }
    }
}
