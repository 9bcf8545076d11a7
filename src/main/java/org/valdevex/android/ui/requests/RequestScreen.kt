/*
 * Form for requesting a comic plus the reader's earlier requests, in one LazyColumn: the request
 * card, then error, heading and first-load spinner, then one card per request. The four form
 * fields are local Compose state; RequestViewModel supplies loading, message, error and the list,
 * and create takes the field values and a callback that blanks them.
 */
package org.valdevex.android.ui.requests

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.valdevex.android.ui.profile.ComicRequestCard

@Composable
fun RequestScreen(viewModel: RequestViewModel) {
    val uiState by viewModel.uiState.collectAsState()
    // Held only here; the view model sees the values when create is called.
    var title by remember { mutableStateOf("") }
    var series by remember { mutableStateOf("") }
    var edition by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }

    Surface(color = MaterialTheme.colorScheme.background) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The form is the first item, so it scrolls away with the list rather than staying
            // pinned.
            item {
                ComicRequestCard(
                    title = title,
                    series = series,
                    edition = edition,
                    note = note,
                    loading = uiState.loading,
                    message = uiState.message,
                    onTitleChange = { title = it },
                    onSeriesChange = { series = it },
                    onEditionChange = { edition = it },
                    onNoteChange = { note = it },
                    // The form is cleared only once the server has taken the request.
                    onSubmit = { viewModel.create(title, series, edition, note) { title = ""; series = ""; edition = ""; note = "" } },
                )
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The error sits above the heading, apart from the form's message.
                    uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    Text("Moji zahtjevi", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    if (uiState.initialLoading) CircularProgressIndicator()
                }
            }
            // Keyed by id so cards stay matched to their requests when the list changes.
            items(uiState.requests, key = { it.id }) { request ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(request.title, fontWeight = FontWeight.SemiBold)
                        // status is printed as is, with no mapping to labels.
                        Text("Status: ${request.status}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // The admin line appears only when adminNote is not null.
                        request.adminNote?.let { Text("Admin: $it") }
                    }
                }
            }
        }
    }
}
