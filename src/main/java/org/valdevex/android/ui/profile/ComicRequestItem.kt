/*
 * Builds the comic request form item from four text field states and the profile UI state. Each
 * field edit writes straight into its MutableState holder. Submitting reads those holders and
 * passes their values to the view model's createComicRequest. The loading flag and message shown
 * on the card are read from the UI state on each composition.
 */
package org.valdevex.android.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class ComicRequestItem(
    private val viewModel: ProfileViewModel,
    private val requestTitle: MutableState<String>,
    private val requestSeries: MutableState<String>,
    private val requestEdition: MutableState<String>,
    private val requestNote: MutableState<String>,
    private val state: State<ProfileUiState>,
) {
    @Composable
    fun LazyItemScope.Content() {
        ComicRequestCard(
            title = requestTitle.value,
            series = requestSeries.value,
            edition = requestEdition.value,
            note = requestNote.value,
            loading = state.value.requestLoading,
            message = state.value.requestMessage,
            onTitleChange = { requestTitle.value = it },
            onSeriesChange = { requestSeries.value = it },
            onEditionChange = { requestEdition.value = it },
            onNoteChange = { requestNote.value = it },
            onSubmit = {
                viewModel.createComicRequest(
                    title = requestTitle.value,
                    series = requestSeries.value,
                    edition = requestEdition.value,
                    note = requestNote.value,
                )
            },
        )
    }
}
