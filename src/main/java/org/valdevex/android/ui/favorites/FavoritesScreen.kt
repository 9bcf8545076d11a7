/*
 * Shows the favourites list from FavoritesViewModel under a back button; the body is chosen from
 * uiState in a fixed order: spinner, error, empty text, then the list. Each row is LaterComicCard
 * from the profile package, which is given onComicClick for opening a comic.
 */
package org.valdevex.android.ui.favorites

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.valdevex.android.ui.profile.LaterComicCard

@Composable
fun FavoritesScreen(
    viewModel: FavoritesViewModel,
    onBack: () -> Unit,
    onComicClick: (String) -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Text("<") }
                Text("Favoriti", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            }
            when {
                // The spinner shows only while nothing is listed yet; a reload with comics already
                // present keeps drawing them, unless an error is set.
                uiState.loading && uiState.comics.isEmpty() -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                // Checked before emptiness and the list, so any error replaces the whole list,
                // even one already loaded.
                uiState.error != null -> Text(uiState.error ?: "", color = MaterialTheme.colorScheme.error)
                uiState.comics.isEmpty() -> Text("Jos nema favorita.")
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Keyed by id so rows keep their place and state when the list changes.
                    items(uiState.comics, key = { it.id }) { comic -> LaterComicCard(comic, onComicClick) }
                }
            }
        }
    }
}
