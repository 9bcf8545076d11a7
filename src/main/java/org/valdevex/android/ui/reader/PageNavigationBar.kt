package org.valdevex.android.ui.reader

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class PageNavigationBar(
    private val viewModel: ReaderViewModel,
    private val state: State<ReaderUiState>,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    @Composable
    override operator fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF0F172A))
                    .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Remembered per viewModel so onClick keeps the same object across recompositions.
            // Pages are 1-based, so Previous is disabled on page 1.
            Button(
                onClick = remember(viewModel) { PreviousPageAction(viewModel) },
                modifier = Modifier.weight(1f),
                enabled = readerScreenState(state).currentPage > 1,
            ) { Text("Previous") }
            // Disabled on the last page; with pagesCount 0, page 1 is not below it, so Next stays
            // disabled.
            Button(
                onClick = remember(viewModel) { NextPageAction(viewModel) },
                modifier = Modifier.weight(1f),
                enabled = readerScreenState(state).currentPage < readerScreenState(state).pagesCount,
            ) { Text("Next") }
        }
    }
}
