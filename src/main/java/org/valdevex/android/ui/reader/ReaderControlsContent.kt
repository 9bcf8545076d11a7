/*
 * Draws the reader's control overlay: a top bar with a back button and the page position and, once
 * the document has pages, a panel for moving between bookmarks, toggling the current page's
 * bookmark and jumping to a typed page. Every displayed value is read from the ReaderUiState
 * holder, so the controls recompose when it changes. Every action goes straight to ReaderViewModel
 * or the onBack callback. The typed page text lives in the caller-owned pageInput state, so it
 * persists as long as the caller keeps that state.
 */
package org.valdevex.android.ui.reader

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The receiver means this can only be called inside an AnimatedVisibilityScope, such as
 * AnimatedVisibility content.
 */
@Composable
internal fun AnimatedVisibilityScope.ReaderControlsContent(
    onBack: () -> Unit,
    state: State<ReaderUiState>,
    viewModel: ReaderViewModel,
    pageInput: MutableState<String>,
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF0F172A))
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Button(onClick = onBack) {
                Text("Nazad")
            }
            // Shows the values unchanged as current / total, so page 3 of 120 reads 3 / 120.
            Text(
                text = "Stranica ${state.value.currentPage} / ${state.value.pagesCount}",
                color = Color.White,
            )
        }

        // With zero pages there is nothing to bookmark or jump to, so the whole lower panel is
        // left out while the top bar stays.
        if (state.value.pagesCount > 0) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF0B1224))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // A 1 dp minimum width applied from outside gives Button a nonzero minimum, so
                    // its own larger default minimum is not imposed and weighted buttons can
                    // shrink to their share on narrow screens.
                    Button(
                        onClick = viewModel::selectPreviousBookmark,
                        modifier = Modifier.weight(1f).defaultMinSize(minWidth = 1.dp),
                    ) {
                        Text("◀ Bookmark")
                    }
                    Button(
                        onClick = viewModel::selectNextBookmark,
                        modifier = Modifier.weight(1f).defaultMinSize(minWidth = 1.dp),
                    ) {
                        Text("Bookmark ▶")
                    }
                    // Weight 2 against the two weights of 1 gives this button half the row and
                    // each bookmark arrow a quarter.
                    Button(
                        onClick = viewModel::onToggleBookmarkPressed,
                        modifier = Modifier.weight(2f).defaultMinSize(minWidth = 1.dp),
                    ) {
                        // The label is chosen from isCurrentPageBookmarked, so it reflects whether
                        // the current page already has a bookmark.
                        Text(
                            if (state.value.isCurrentPageBookmarked) {
                                "Ukloni bookmark"
                            } else {
                                "Sačuvaj bookmark"
                            }
                        )
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The field's text only changes through onValueChange writing to pageInput.
                    OutlinedTextField(
                        value = pageInput.value,
                        onValueChange = { value ->
                            // Keep only digits, at most five of them
                            pageInput.value = value.filter { it.isDigit() }.take(5)
                        },
                        modifier = Modifier.weight(1f),
                        singleLine = true,
                    )
                    Button(
                        onClick = {
                            pageInput.value.toIntOrNull()?.let { page ->
                                viewModel.jumpTo(page)
                            }
                        },
                        modifier = Modifier.weight(1f).defaultMinSize(minWidth = 1.dp),
                    ) {
                        Text("Idi")
                    }
                }
            }
        }
    }
}
