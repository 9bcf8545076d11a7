/*
 * Shows the current home error message as a grid item, in the theme's error color.
 */
package org.valdevex.android.ui.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class HomeScreenErrorText(
    private val state: State<HomeUiState>,
) {
    @Composable
    fun LazyGridItemScope.ErrorTextView() {
        Text(
            text = state.value.error ?: "",
            color = MaterialTheme.colorScheme.error,
        )
    }
}
