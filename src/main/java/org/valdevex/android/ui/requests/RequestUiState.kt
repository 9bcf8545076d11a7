/*
 * Immutable screen state for the request list: load and submit flags, loaded requests, and info or
 * error text.
 */
package org.valdevex.android.ui.requests

import org.valdevex.android.data.model.ComicRequestDto

data class RequestUiState(
    val initialLoading: Boolean = true,
    val loading: Boolean = false,
    val requests: List<ComicRequestDto> = emptyList(),
    val message: String? = null,
    val error: String? = null
)
