/*
 * Renders the home screen's filter panel from a shared HomeUiState and forwards each user choice
 * to HomeViewModel. Reading state.value during composition makes the panel recompose whenever that
 * state changes, so the dropdown labels and item lists follow the current selection. The edition,
 * series and collection pickers each call a select method, with null meaning all. The sort picker
 * calls selectSort, and the button calls applyFilters.
 */
package org.valdevex.android.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds the view model and the state it exposes. Content can only be called inside an
 * AnimatedVisibilityScope, because that scope is its receiver.
 */
internal class HomeScreenAnimatedContent(
    private val viewModel: HomeViewModel,
    private val state: State<HomeUiState>,
) {

    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            modifier = Modifier,
        ) {
            Spacer(Modifier.height(12.dp))
            // remember(viewModel) keeps the same callback instances across recompositions and
            // rebuilds them only when the view model changes. When nothing is selected, the name
            // is null and the fallback label is shown instead.
            FilterDropdown(
                label = "Edicija / biblioteka",
                selectedLabel = state.value.selectedEdition?.name ?: "Sve edicije",
                items = state.value.editions,
                onAll = remember(viewModel) { { viewModel.selectEdition(null) } },
                onSelect = remember(viewModel) { viewModel::selectEdition },
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            // weight(1f) on both children splits the row evenly. For example, a 400dp row minus
            // the 8dp gap leaves each dropdown 196dp.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                FilterDropdown(
                    label = "Serijal / junak",
                    selectedLabel = state.value.selectedSeries?.name ?: "Svi serijali",
                    items = state.value.series,
                    onAll = remember(viewModel) { { viewModel.selectSeries(null) } },
                    onSelect = remember(viewModel) { viewModel::selectSeries },
                    modifier = Modifier.weight(1f),
                )
                FilterDropdown(
                    label = "Kolekcija",
                    selectedLabel = state.value.selectedCollection?.name ?: "Sve kolekcije",
                    items = state.value.collections,
                    onAll = remember(viewModel) { { viewModel.selectCollection(null) } },
                    onSelect = remember(viewModel) { viewModel::selectCollection },
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                SortDropdown(
                    selected = state.value.selectedSort,
                    onSelect = remember(viewModel) { viewModel::selectSort },
                    modifier = Modifier.weight(1f),
                )
                // The button's content is the shared homeScreenButtonLabel composable.
                Button(
                    onClick = remember(viewModel) { viewModel::applyFilters },
                    modifier = Modifier.weight(1f),
                    content = homeScreenButtonLabel,
                )
            }
        }
    }
}
