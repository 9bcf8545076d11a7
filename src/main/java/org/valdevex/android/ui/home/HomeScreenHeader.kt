/*
 * Draws the home grid's header: a row holding a filter toggle, the logo and a search toggle,
 * followed by collapsible search and filter panels. The two MutableState flags come from the
 * caller, so each button flips shared state that the panels below read back on recomposition. Each
 * toggle's icon gets the current flag, so it can reflect whether its panel is open.
 */
package org.valdevex.android.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.valdevex.android.R

internal class HomeScreenHeader(
    private val filtersExpanded: MutableState<Boolean>,
    private val searchExpanded: MutableState<Boolean>,
    private val viewModel: HomeViewModel,
    private val state: State<HomeUiState>,
) {
    @Composable
    fun LazyGridItemScope.HeaderView() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Writing the flag recomposes this header, so the filters AnimatedVisibility below
                // animates its panel in or out.
                IconButton(onClick = { filtersExpanded.value = !filtersExpanded.value }) {
                    FilterButtonIcon(filtersExpanded.value)
                }
                // weight(1f) gives the logo all the width the two buttons leave, which keeps the
                // buttons at the row's ends.
                Image(
                    painter = painterResource(R.drawable.valdevex_logo),
                    contentDescription = "Valdevex",
                    modifier = Modifier
                        .weight(1f)
                        .height(58.dp),
                )
                IconButton(onClick = { searchExpanded.value = !searchExpanded.value }) {
                    SearchButtonIcon(searchExpanded.value)
                }
            }
            // Search sits above filters, so when both are open they stack in that order; each
            // panel gets the view model and the UI state.
            AnimatedVisibility(visible = searchExpanded.value) {
                SearchPanel(viewModel, state)
            }
            AnimatedVisibility(visible = filtersExpanded.value) {
                FiltersPanel(viewModel, state)
            }
        }
    }
}
