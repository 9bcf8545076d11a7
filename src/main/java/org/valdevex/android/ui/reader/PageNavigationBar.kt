/*
 * Draws the reader's control panel inside an animated-visibility scope as two stacked rows:
 * previous and next page buttons, then zoom out, fit page and zoom in buttons. Clicks are routed
 * to the view model through small action objects, each remembered with the view model as key, so
 * one instance lasts across recompositions until the view model changes. The enabled flags and the
 * fit label read the shared UI state, so they follow page and zoom changes as the view model
 * publishes them.
 */
package org.valdevex.android.ui.reader

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class PageNavigationBar(
    private val viewModel: ReaderViewModel,
    private val state: State<ReaderUiState>,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(Color(0xFF0F172A))
                        .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Pages count from 1 here, so this button is disabled on page 1 and any lower
                // value.
                Button(
                    onClick = remember(viewModel) { PreviousPageAction(viewModel) },
                    modifier = Modifier.weight(1f),
                    enabled = state.value.currentPage > 1,
                ) { Text("Previous") }
                // With pagesCount 10 the button is disabled on page 10; with pagesCount 0 it is
                // disabled on every page.
                Button(
                    onClick = remember(viewModel) { NextPageAction(viewModel) },
                    modifier = Modifier.weight(1f),
                    enabled = state.value.currentPage < state.value.pagesCount,
                ) { Text("Next") }
            }
            // Zoom out, back to fit, zoom in; the middle label shows "Fit page" or the zoom percent.
            Row(
                modifier = Modifier.fillMaxWidth().background(Color(0xFF0F172A)).padding(start = 12.dp, end = 12.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each button takes weight 1, so the three zoom buttons split the row width
                // equally after the 12 dp gaps.
                Button(onClick = remember(viewModel) { ZoomOutAction(viewModel) }, modifier = Modifier.weight(1f)) { Text("-") }
                Button(onClick = remember(viewModel) { FitPageAction(viewModel) }, modifier = Modifier.weight(1f)) {
                    // The label object is remembered with the state holder as key and reads the
                    // current value inside its composable, so the caption updates without building
                    // a new object.
                    with(remember(state) { FitPageLabel(state) }) { Label() }
                }
                Button(onClick = remember(viewModel) { ZoomInAction(viewModel) }, modifier = Modifier.weight(1f)) { Text("+") }
            }
        }
    }
}
