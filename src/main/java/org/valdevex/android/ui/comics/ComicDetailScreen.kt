/*
 * Draws a comic's detail page in Jetpack Compose from the UI state that ComicDetailViewModel
 * exposes, redrawing whenever that state changes. ComicDetailScreen shows a spinner, an error or
 * the content, whichever the state calls for first. The content is the cover and metadata from
 * ComicInfo, action buttons, an optional description and a row of similar comics. The buttons
 * either call the view model or hand navigation to the caller's lambdas. The report dialog's
 * visibility and draft text are kept only in local state, and the view model hears of a report
 * only when the user confirms it.
 */
package org.valdevex.android.ui.comics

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import org.valdevex.android.data.model.ComicDto

@Composable
fun ComicDetailScreen(
    viewModel: ComicDetailViewModel,
    onBack: () -> Unit,
    onOpenReader: () -> Unit,
    onOpenComic: (String) -> Unit
) {
    // collectAsState reads the view model's state flow as Compose state, so each new value
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()
    // Both values are held with remember, so they survive recomposition but are reset once the
    // screen leaves the composition.
    var showReportDialog by remember { mutableStateOf(false) }
    var reportText by remember { mutableStateOf("") }

    // Dismissing by tapping outside or pressing Odustani only hides the dialog, so any draft text
    // is still there when it reopens; only confirming clears it.
    if (showReportDialog) {
        // Confirm sends the current text to reportComic, then closes the dialog and empties the
        // draft. It is disabled while reportLoading is true, and a blank text is sent as is, since
        // nothing checks it here.
        AlertDialog(
            onDismissRequest = { showReportDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.reportComic(reportText)
                        showReportDialog = false
                        reportText = ""
                    },
                    enabled = !uiState.reportLoading
                ) { Text("Prijavi") }
            },
            dismissButton = {
                OutlinedButton(onClick = { showReportDialog = false }) { Text("Odustani") }
            },
            title = { Text("Prijavi problem") },
            text = {
                Column {
                    Text("Opiši problem: pogrešan cover, neispravan PDF, pogrešan serijal ili nešto drugo.")
                    Spacer(Modifier.height(10.dp))
                    // minLines = 3 makes the field start three lines tall even when it is empty.
                    OutlinedTextField(
                        value = reportText,
                        onValueChange = { reportText = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Opis problema") },
                        minLines = 3
                    )
                }
            }
        )
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        // verticalScroll comes before padding, so the 16dp padding is part of the content that
        // scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Text("<") }
                Text("Detalji stripa", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(12.dp))

            // The first true branch wins, so loading hides everything else, and an error hides a
            // comic loaded at the same time. If none of the three holds, only the header row is
            // drawn.
            when {
                uiState.loading -> {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }

                uiState.error != null -> {
                    // uiState is a delegated local, so the null check above does not smart-cast
                    // error; the empty-string fallback is there only to satisfy the type checker.
                    Text(uiState.error ?: "", color = MaterialTheme.colorScheme.error)
                }

                uiState.comic != null -> {
                    // The same reason applies here: the !! only restates the non-null check in the
                    // branch condition.
                    val comic = uiState.comic!!
                    Card(modifier = Modifier.fillMaxWidth()) {
                        ComicInfo(comic)
                    }

                    Spacer(Modifier.height(16.dp))
                    // Reading is handled by the caller through onOpenReader; no comic data is
                    // passed along here.
                    Button(
                        onClick = onOpenReader,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Citaj")
                    }
                    Spacer(Modifier.height(10.dp))
                    // The button is disabled while favoriteLoading is true, so a second tap cannot
                    // start another toggle until the view model clears the flag.
                    OutlinedButton(
                        onClick = viewModel::toggleFavorite,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !uiState.favoriteLoading
                    ) {
                        Text("Favorit")
                    }
                    Spacer(Modifier.height(10.dp))
                    OutlinedButton(
                        onClick = viewModel::toggleWantToRead,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !uiState.wantToReadLoading
                    ) {
                        Text("Zelim citati")
                    }

                    Spacer(Modifier.height(10.dp))
                    // This button only opens the dialog, and it stays disabled while a report is
                    // still being sent.
                    OutlinedButton(
                        onClick = { showReportDialog = true },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !uiState.reportLoading
                    ) {
                        Text("Prijavi problem")
                    }

                    // isNullOrBlank hides a message that is null, empty or whitespace only.
                    if (!uiState.reportMessage.isNullOrBlank()) {
                        Spacer(Modifier.height(8.dp))
                        Text(uiState.reportMessage ?: "", color = MaterialTheme.colorScheme.primary)
                    }

                    if (!comic.description.isNullOrBlank()) {
                        Spacer(Modifier.height(18.dp))
                        Card(modifier = Modifier.fillMaxWidth()) {
                            DescriptionText(comic.description)
                        }
                    }

                    // When the list is empty, the whole section, heading included, is left out.
                    if (uiState.similarComics.isNotEmpty()) {
                        Spacer(Modifier.height(18.dp))
                        SimilarComics(
                            list = uiState.similarComics,
                            onOpenComic = onOpenComic
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun SimilarComics(
    list: List<ComicDto>,
    onOpenComic: (String) -> Unit
) {
    Column {
        Text(
            text = "Slicni stripovi",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Keys tie each item's state to its comic id across list updates. LazyRow needs the
            // keys to be unique, so a list with a repeated id throws.
            items(list, key = { it.id }) { comic ->
                SimilarComicItem(
                    comic = comic,
                    onOpenComic = onOpenComic
                )
            }
        }
    }
}

@Composable
private fun ComicInfo(comic: ComicDto) {
    Row(modifier = Modifier.padding(12.dp)) {
        // A 120dp width with a 2:3 aspect ratio fixes the cover at 180dp tall, and Crop fills that
        // box by trimming whatever overflows.
        AsyncImage(
            model = comic.coverUrl,
            contentDescription = comic.title,
            modifier = Modifier.width(120.dp).aspectRatio(2f / 3f),
            contentScale = ContentScale.Crop,
        )
        // weight(1f) gives the text column all the row width left over after the cover and its
        // 12dp gap.
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The reads and downloads line has no null check, so it always shows and always comes
            // last.
            Text(comic.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // Lines whose value the comic lacks are left out.
            listOfNotNull(
                comic.issueNumber?.let { "Broj: $it" },
                comic.series?.let { "Serijal: ${it.name}" },
                comic.edition?.let { "Edicija: ${it.name}" },
                comic.year?.let { "Godina: $it" },
                comic.language?.let { "Jezik: $it" },
                comic.pagesCount?.let { "Strana: $it" },
                "Citanja: ${comic.readsCount} · Preuzimanja: ${comic.downloadsCount}",
            ).forEach { line -> Text(line, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
    }
}

@Composable
private fun DescriptionText(description: String) {
    // The padding sits inside the Card, keeping the text clear of the card's edges.
    Text(description, modifier = Modifier.padding(12.dp))
}

@Composable
private fun SimilarComicItem(
    comic: ComicDto,
    onOpenComic: (String) -> Unit
) {
    // The click covers the whole 110dp column, so tapping the cover or the title both navigate.
    // The slug is what gets passed, while the id only serves as the list key.
    Column(modifier = Modifier.width(110.dp).clickable { onOpenComic(comic.slug) }) {
        AsyncImage(
            model = comic.coverUrl,
            contentDescription = comic.title,
            modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f),
            contentScale = ContentScale.Crop,
        )
        // Titles are capped at two lines and cut with an ellipsis, which keeps long names from
        // stretching their items much taller than the rest.
        Text(comic.title, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
