/*
 * Loads comic requests when constructed and submits new ones, publishing every change through a
 * single StateFlow of RequestUiState. Both operations run in viewModelScope and wrap the
 * repository call in runCatching, so a failed call becomes an error string in the state rather
 * than a thrown exception. Each operation sets its own busy flag first and clears it once the call
 * has succeeded or failed.
 */
package org.valdevex.android.ui.requests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.valdevex.android.data.model.ComicRequestPayload
import org.valdevex.android.data.repository.ComicRepository

class RequestViewModel(
    private val comicRepository: ComicRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(RequestUiState())
    val uiState: StateFlow<RequestUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Clears any earlier error before retrying; the requests already loaded stay visible
            // until a new list replaces them.
            _uiState.update { it.copy(initialLoading = true, error = null) }
            runCatching { comicRepository.comicRequests() }
                .onSuccess { requests -> _uiState.update { it.copy(requests = requests) } }
                .onFailure { error -> _uiState.update { it.copy(error = error.message ?: "Ne mogu ucitati zahtjeve.") } }
            // Runs after success or failure alike, because runCatching has already absorbed the
            // exception, so the first-load indicator stops either way.
            _uiState.update { it.copy(initialLoading = false) }
        }
    }

    fun create(
        title: String,
        series: String,
        edition: String,
        note: String,
        onDone: () -> Unit
    ) {
        // A blank title is rejected locally with no repository call; this path sets message rather
        // than error and leaves loading unchanged.
        if (title.isBlank()) {
            _uiState.update { it.copy(message = "Upisi naziv stripa koji trazis.") }
            return
        }
        viewModelScope.launch {
            // Resets both texts so a message from an earlier submit or validation does not linger
            // while this request is in flight.
            _uiState.update { it.copy(loading = true, message = null, error = null) }
            runCatching {
                // Each field is trimmed, and the optional ones are sent as null when blank; for
                // example, a series of "  " becomes null, while a title of " X " becomes "X".
                comicRepository.createComicRequest(
                    ComicRequestPayload(
                        title = title.trim(),
                        series = series.trim().takeIf { it.isNotBlank() },
                        edition = edition.trim().takeIf { it.isNotBlank() },
                        note = note.trim().takeIf { it.isNotBlank() }
                    )
                )
            }
                .onSuccess { created ->
                    onDone()
                    // onDone runs before this update; the created request is prepended, so the
                    // newest one appears first without reloading the list.
                    _uiState.update {
                        it.copy(requests = listOf(created) + it.requests, message = "Zahtjev je poslan adminu.")
                    }
                }
                .onFailure { error -> _uiState.update { it.copy(error = error.message ?: "Zahtjev nije poslan.") } }
            // Clears the submit flag once the request has succeeded or failed.
            _uiState.update { it.copy(loading = false) }
        }
    }
}
