/*
 * Loads the user's favorite comics from ComicRepository into a StateFlow, once on creation and
 * again each time load is called.
 */
package org.valdevex.android.ui.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.valdevex.android.data.repository.ComicRepository

class FavoritesViewModel(
    private val comicRepository: ComicRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(FavoritesUiState())
    val uiState: StateFlow<FavoritesUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Clearing the error lets a retry drop a stale message, while earlier comics stay
            // shown.
            _uiState.update { it.copy(loading = true, error = null) }
            // A failure leaves the current list untouched and sets a message, using a fallback
            // when the exception has none.
            runCatching { comicRepository.favorites() }
                .onSuccess { comics -> _uiState.update { it.copy(comics = comics) } }
                .onFailure { exception -> _uiState.update { it.copy(error = exception.message ?: "Ne mogu ucitati favorite.") } }
            // This runs after either outcome, so loading ends on success and on failure.
            _uiState.update { it.copy(loading = false) }
        }
    }
}
