/*
 * Renders a profile screen from a view model's UI state: the user name, back and logout buttons,
 * an offline PDF cache card, and a lazy list with comics in progress, read-later comics and a
 * comic request form. ProfileScreen collects viewModel.uiState, so each new state recomposes the
 * screen, and it passes plain values and callbacks down to stateless card composables. The four
 * request fields are held locally in remember state and reach the view model only through
 * createComicRequest on submit. Both comic card types open a comic by passing its slug to
 * onOpenComic.
 */
package org.valdevex.android.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import org.valdevex.android.data.model.ComicDto
import org.valdevex.android.data.model.ProgressDto

/**
 * Entry composable; navigation is left to the caller through onBack, onOpenComic and onLogout,
 * while data changes go through viewModel.
 */
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    onBack: () -> Unit,
    onOpenComic: (String) -> Unit,
    onLogout: () -> Unit,
) {
    // The by delegate reads the current value of the collected state, so any new uiState emission
    // causes recomposition here.
    val state by viewModel.uiState.collectAsState()
    // remember keeps the typed request text across recompositions, but not once ProfileScreen
    // leaves composition; nothing here clears these fields after a submit.
    var requestTitle by remember { mutableStateOf("") }
    var requestSeries by remember { mutableStateOf("") }
    var requestEdition by remember { mutableStateOf("") }
    var requestNote by remember { mutableStateOf("") }

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
        ) {
            Text("Profil", style = MaterialTheme.typography.headlineMedium)
            // A null user shows a generic placeholder name instead of an empty line.
            Text(state.user?.name ?: "Korisnik", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onBack, modifier = Modifier.weight(1f)) { Text("Nazad") }
                // onLogout is handed to the view model rather than called here, so whether and
                // when navigation happens after logout depends on viewModel.logout.
                Button(onClick = { viewModel.logout(onLogout) }, modifier = Modifier.weight(1f)) { Text("Logout") }
            }
            Spacer(Modifier.height(20.dp))
            // The cache card sits outside the loading and error branch below, so it stays visible
            // and usable while profile data loads or after it fails.
            OfflineCacheCard(
                filesCount = state.cacheStats.filesCount,
                readableSize = state.cacheStats.readableSize,
                loading = state.cacheLoading,
                onClear = viewModel::clearOfflineCache,
            )

            Spacer(Modifier.height(20.dp))
            // Loading takes priority over error, and the list, including the request form, is
            // shown only when neither is set, so the form is hidden during loading and on error.
            if (state.loading) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else if (state.error != null) {
                // orEmpty gives Text a non-null String even though the branch already checked
                // error for null.
                Text(state.error.orEmpty(), color = MaterialTheme.colorScheme.error)
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    item {
                        Text("Nastavi čitanje", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    }
                    if (state.progress.isEmpty()) {
                        item { EmptyProgress() }
                    } else {
                        // Keys are prefixed per section because both sections share one
                        // LazyColumn, whose keys must be unique; a comic with id 7 in both lists
                        // gets "progress-7" and "later-7" instead of clashing.
                        items(state.progress, key = { "progress-${it.comicId}" }) { progress ->
                            ContinueReadingCard(progress = progress, onOpenComic = onOpenComic)
                        }
                    }
                    item {
                        Text("Pročitaj kasnije", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    }
                    if (state.laterComics.isEmpty()) {
                        // The same EmptyProgress card, with its fixed message, is reused for an
                        // empty read-later list.
                        item { EmptyProgress() }
                    } else {
                        items(state.laterComics, key = { "later-${it.id}" }) { comic ->
                            LaterComicCard(comic = comic, onOpenComic = onOpenComic)
                        }
                    }
                    // The field values are hoisted to ProfileScreen rather than remembered inside
                    // the item, so text survives this item scrolling out of the LazyColumn and
                    // being disposed.
                    item {
                        ComicRequestCard(
                            title = requestTitle,
                            series = requestSeries,
                            edition = requestEdition,
                            note = requestNote,
                            loading = state.requestLoading,
                            message = state.requestMessage,
                            onTitleChange = { requestTitle = it },
                            onSeriesChange = { requestSeries = it },
                            onEditionChange = { requestEdition = it },
                            onNoteChange = { requestNote = it },
                            onSubmit = {
                                viewModel.createComicRequest(
                                    title = requestTitle,
                                    series = requestSeries,
                                    edition = requestEdition,
                                    note = requestNote,
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Whole card is clickable and opens the comic by its slug, with the cover on the left and text
 * details on the right.
 */
@Composable
internal fun LaterComicCard(
    comic: ComicDto,
    onOpenComic: (String) -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onOpenComic(comic.slug) },
    ) {
        Row(modifier = Modifier.padding(10.dp)) {
            // With weights 0.35 and 1, the cover takes 0.35 / 1.35, about 26 percent, of the row
            // width; aspectRatio then sets its height to 1.5 times that width, and Crop fills the
            // box without letterboxing.
            AsyncImage(
                model = comic.coverUrl,
                contentDescription = comic.title,
                modifier = Modifier
                    .weight(0.35f)
                    .aspectRatio(2f / 3f),
                contentScale = ContentScale.Crop,
            )
            Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
                Text(comic.title, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(6.dp))
                // Subtitle falls back from series name to edition name to a generic label, so a
                // comic with neither still shows one line.
                Text(
                    comic.series?.name ?: comic.edition?.name ?: "Strip",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The language line and its spacer appear only for a non-blank language, so no
                // empty "Jezik:" label is drawn.
                if (!comic.language.isNullOrBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text("Jezik: ${comic.language}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

/**
 * Stateless form; every value and change callback comes from the caller, and loading and message
 * reflect the view model's request status.
 */
@Composable
internal fun ComicRequestCard(
    title: String,
    series: String,
    edition: String,
    note: String,
    loading: Boolean,
    message: String?,
    onTitleChange: (String) -> Unit,
    onSeriesChange: (String) -> Unit,
    onEditionChange: (String) -> Unit,
    onNoteChange: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Zahtjev za strip", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text("Ako strip nije u biblioteci, posalji naziv i detalje adminu.", color = MaterialTheme.colorScheme.onSurfaceVariant)
            OutlinedTextField(
                value = title,
                onValueChange = onTitleChange,
                label = { Text("Naslov stripa") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = series,
                    onValueChange = onSeriesChange,
                    label = { Text("Serijal") },
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                )
                OutlinedTextField(
                    value = edition,
                    onValueChange = onEditionChange,
                    label = { Text("Edicija") },
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                )
            }
            OutlinedTextField(
                value = note,
                onValueChange = onNoteChange,
                label = { Text("Napomena") },
                modifier = Modifier.fillMaxWidth(),
                minLines = 2,
            )
            // Disabling the button while loading keeps repeated taps from sending the same request
            // again, and the spinner replaces the label for that time.
            Button(onClick = onSubmit, modifier = Modifier.fillMaxWidth(), enabled = !loading) {
                if (loading) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp) else Text("Posalji zahtjev")
            }
            // The message is shown in the primary color regardless of content, and only when
            // non-null and non-blank.
            if (!message.isNullOrBlank()) {
                Text(message, color = MaterialTheme.colorScheme.primary)
            }
        }
    }
}

/**
 * Shows the count and already formatted size of locally cached PDFs, with a button that calls
 * onClear.
 */
@Composable
private fun OfflineCacheCard(
    filesCount: Int,
    readableSize: String,
    loading: Boolean,
    onClear: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text("Offline PDF cache", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(6.dp))
            Text(
                "$filesCount PDF fajlova lokalno, $readableSize",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = onClear,
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading && filesCount > 0,
            ) {
                if (loading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Obrisi offline cache")
                }
            }
        }
    }
}

/**
 * Placeholder card used for an empty section in the list.
 */
@Composable
private fun EmptyProgress() {
    Card(modifier = Modifier.fillMaxWidth()) {
        Text("Još nema sačuvanih strana.", modifier = Modifier.padding(16.dp))
    }
}

/**
 * Progress entries may arrive without their comic loaded, so every comic field is read with safe
 * calls and has a fallback.
 */
@Composable
internal fun ContinueReadingCard(
    progress: ProgressDto,
    onOpenComic: (String) -> Unit,
) {
    val comic = progress.comic
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = comic != null) { comic?.slug?.let(onOpenComic) },
    ) {
        Row(modifier = Modifier.padding(10.dp)) {
            AsyncImage(
                model = comic?.coverUrl,
                contentDescription = comic?.title,
                modifier = Modifier
                    .weight(0.35f)
                    .aspectRatio(2f / 3f),
                contentScale = ContentScale.Crop,
            )
            Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
                // A missing comic falls back to its numeric id, for example "Strip #42" for
                // comicId 42.
                Text(comic?.title ?: "Strip #${progress.comicId}", fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(6.dp))
                Text(
                    comic?.series?.name ?: "Bez serijala",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(6.dp))
                // Page numbers are shown as stored with no clamping, e.g. lastPage 12 and
                // pagesCount 48 give "Stranica 12 / 48".
                Text("Stranica ${progress.lastPage} / ${progress.pagesCount}")
            }
        }
    }
}
