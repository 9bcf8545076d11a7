/*
 * Renders the library home as one adaptive lazy grid: full-width rows for the header, the error
 * text and the latest-comics carousel, then one cell per comic, and defines the cards, dropdowns,
 * icons and search and filter panels those rows use. uiState is collected once here; the header,
 * error and carousel helpers receive the State holder itself rather than a snapshot, while the
 * comic list is read here so the grid's count and the item helper come from the same list.
 * Searching is explicit: typing only updates the query, and load runs from the search button.
 */
package org.valdevex.android.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.FilterList
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import org.valdevex.android.data.model.CatalogDto
import org.valdevex.android.data.model.ComicDto

@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onComicClick: (String) -> Unit,
) {
    // Kept as a State object, not unwrapped with by; the helpers below take it whole.
    val state = viewModel.uiState.collectAsState()
    // Open or closed flags for the two header panels, owned here and handed to the header.
    val filtersExpanded = remember { mutableStateOf(false) }
    val searchExpanded = remember { mutableStateOf(false) }
    // Rebuilt only when the view model changes; the flags and state holder it keeps are the same
    // objects across recompositions, since remember returns them unchanged.
    val header = remember(viewModel) { HomeScreenHeader(filtersExpanded, searchExpanded, viewModel, state) }
    // No key: created once and kept for as long as HomeScreen stays in composition.
    val errorText = remember { HomeScreenErrorText(state) }
    // Rebuilt whenever the caller passes a new onComicClick instance.
    val carousel = remember(onComicClick) { HomeScreenLatestCarousel(state, onComicClick) }
    val comics = state.value.comics
    // Keyed on the list too, so the item helper and the count passed to items below always refer
    // to the same comics.
    val comicItem = remember(comics, onComicClick) { HomeScreenComicItem(comics, onComicClick) }

    Surface(color = MaterialTheme.colorScheme.background) {
        // Adaptive columns: as many as fit at 140dp minimum. On a 360dp-wide screen, 336dp remains
        // after padding, (336 + 10) / (140 + 10) gives 2 columns, each (336 - 10) / 2 = 163dp
        // wide.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = 140.dp),
            modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // maxLineSpan makes these three rows full width whatever the column count.
            item(key = "header", span = { GridItemSpan(maxLineSpan) }) { with(header) { HeaderView() } }
            item(key = "error", span = { GridItemSpan(maxLineSpan) }) { with(errorText) { ErrorTextView() } }
            item(key = "latest", span = { GridItemSpan(maxLineSpan) }) { with(carousel) { LatestCarouselView() } }
            // One cell per comic; key, span and content type come from helper objects built on the
            // same list, and every comic gets the null content type.
            items(
                count = comics.size,
                key = HomeScreenItemKey({ it.id }, comics),
                span = HomeScreenItemSpan({ _, _ -> GridItemSpan(1) }, comics),
                contentType = HomeScreenItemContentType(HomeScreenNullContentType, comics),
            ) { index -> with(comicItem) { ComicItemView(index) } }
        }
    }
}

@Composable
internal fun ComicCard(comic: ComicDto, onClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        AsyncImage(
            model = comic.coverUrl,
            contentDescription = comic.title,
            modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f),
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.padding(8.dp)) {
            Text(comic.title, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Subtitle fallback: series name first, then edition name, then the literal "Strip"; a
            // comic with no series but an edition shows the edition.
            Text(
                comic.series?.name ?: comic.edition?.name ?: "Strip",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
internal fun LatestCarousel(comics: List<ComicDto>, onOpenComic: (String) -> Unit) {
    Column {
        Text("Novo u biblioteci", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Covers carry the title as content description, so they can be found by title, and a
            // click passes the slug, not the id.
            items(comics, key = { it.id }) { comic ->
                AsyncImage(
                    model = comic.coverUrl,
                    contentDescription = comic.title,
                    modifier = Modifier.width(96.dp).aspectRatio(2f / 3f).clickable { onOpenComic(comic.slug) },
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

/**
 * A button that opens a menu of the "all" entry and the catalog names.
 */
@Composable
internal fun FilterDropdown(
    label: String,
    selectedLabel: String,
    items: List<CatalogDto>,
    onAll: () -> Unit,
    onSelect: (CatalogDto) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each dropdown keeps its own open flag.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = modifier) {
        Text(label, style = MaterialTheme.typography.labelMedium)
        Box {
            OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
                Text(selectedLabel, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Every entry closes the menu before calling back; "Sve" goes to onAll rather than
                // to onSelect with a catalog.
                DropdownMenuItem(text = { Text("Sve") }, onClick = { expanded = false; onAll() })
                items.forEach { item ->
                    DropdownMenuItem(text = { Text(item.name) }, onClick = { expanded = false; onSelect(item) })
                }
            }
        }
    }
}

@Composable
internal fun SortDropdown(
    selected: SortOption,
    onSelect: (SortOption) -> Unit,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = modifier) {
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) { Text(selected.label) }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Lists every SortOption in declaration order; the button always shows the selected
            // option's label.
            SortOption.entries.forEach { option ->
                DropdownMenuItem(text = { Text(option.label) }, onClick = { expanded = false; onSelect(option) })
            }
        }
    }
}

internal val homeScreenButtonLabel: @Composable RowScope.() -> Unit = { Text("Primijeni") }

/**
 * Close while expanded, the filter icon otherwise; the content description is the same in both
 * states.
 */
@Composable
internal fun FilterButtonIcon(expanded: Boolean) {
    Icon(if (expanded) Icons.Rounded.Close else Icons.Rounded.FilterList, contentDescription = "Filteri")
}

@Composable
internal fun SearchButtonIcon(expanded: Boolean) {
    Icon(if (expanded) Icons.Rounded.Close else Icons.Rounded.Search, contentDescription = "Pretraga")
}

/**
 * An AnimatedVisibilityScope extension, so it is callable only inside animated visibility content.
 * Typing only updates the query; "Trazi" calls load and "Resetuj" calls resetFilters.
 */
@Composable
internal fun AnimatedVisibilityScope.SearchPanel(viewModel: HomeViewModel, state: State<HomeUiState>) {
    Column {
        OutlinedTextField(
            value = state.value.query,
            onValueChange = viewModel::updateQuery,
            label = { Text("Naslov stripa") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = viewModel::load, modifier = Modifier.weight(1f)) { Text("Trazi") }
            OutlinedButton(onClick = viewModel::resetFilters, modifier = Modifier.weight(1f)) { Text("Resetuj") }
        }
    }
}

@Composable
internal fun AnimatedVisibilityScope.FiltersPanel(viewModel: HomeViewModel, state: State<HomeUiState>) {
    // The panel helper is remembered per view model, so it survives recomposition.
    with(remember(viewModel) { HomeScreenAnimatedContent(viewModel, state) }) { Content() }
}
