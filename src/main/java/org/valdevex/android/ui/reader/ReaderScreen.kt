/*
 * Shows one page bitmap from ReaderViewModel, with a top control bar and a bottom navigation bar
 * that hide themselves after a delay. The screen collects the view model's uiState and shows a
 * spinner, an error message or the page. Gestures on the page call previousPage, nextPage,
 * toggleFitPage and applyPinchZoom, and the view model's new state then recomposes the screen. In
 * fit mode the page is scaled into the box with no scrolling; otherwise it is drawn at zoom inside
 * scroll containers on both axes. Gesture callbacks read viewModel.uiState.value when the event
 * fires, so they see the current state.
 */
package org.valdevex.android.ui.reader

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import org.valdevex.android.R

@Composable
fun ReaderScreen(
    viewModel: ReaderViewModel,
    onBack: () -> Unit
) {
    // The State object itself is kept because ReaderControlsContent and PageNavigationBar receive
    // it, while the delegate on the next line is used for reading.
    val state = viewModel.uiState.collectAsState()
    val uiState by state
    // Keyed on currentPage, so the input is rebuilt with the new page number whenever the page
    // changes and any unsubmitted edit is dropped: typing 12 on page 3 and then swiping to page 4
    // leaves the field showing 4.
    val pageInput = remember(uiState.currentPage) { mutableStateOf(uiState.currentPage.toString()) }
    var controlsVisible by remember { mutableStateOf(true) }
    val horizontalScroll = rememberScrollState()
    val verticalScroll = rememberScrollState()
    // Outside fit mode the page box scrolls on both axes, so a zoomed page larger than the box can
    // be panned.
    val readerScrollModifier = if (uiState.fitPage) {
        Modifier
    } else {
        Modifier
            .horizontalScroll(horizontalScroll)
            .verticalScroll(verticalScroll)
    }

    // Scroll states survive recomposition, so without this reset, leaving fit mode would bring
    // back the offset from an earlier page or zoom.
    LaunchedEffect(uiState.fitPage, uiState.currentPage) {
        if (uiState.fitPage) {
            horizontalScroll.scrollTo(0)
            verticalScroll.scrollTo(0)
        }
    }

    // Hides the controls 2500 ms after they are shown, the first page appears or the page changes,
    // but only while a page bitmap is on screen. Each toggle or page change restarts the timer, and
    // the effect does nothing once the controls are already hidden.
    LaunchedEffect(controlsVisible, uiState.currentPage, uiState.bitmap != null) {
        if (controlsVisible && uiState.bitmap != null) {
            delay(2500)
            controlsVisible = false
        }
    }

    Surface(color = colorResource(R.color.valdevex_dark)) {
        Column(Modifier.fillMaxSize()) {
            AnimatedVisibility(visible = controlsVisible) {
                ReaderControlsContent(
                    onBack = onBack,
                    state = state,
                    viewModel = viewModel,
                    pageInput = pageInput
                )
            }

            // Loading takes priority over an error, and an error over the page.
            if (uiState.loading) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else if (uiState.error != null) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // The delegated property can't be smart cast, so the fallback keeps the type
                    // non-null.
                    Text(uiState.error ?: "", color = MaterialTheme.colorScheme.error)
                }
            } else if (uiState.bitmap != null) {
                Box(
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .pointerInput(uiState.currentPage) {
                            // Holds the signed horizontal distance of one drag. It is zeroed at
                            // the start, so each swipe is judged on its own.
                            var totalDrag = 0f
                            detectHorizontalDragGestures(
                                onDragStart = { totalDrag = 0f },
                                onHorizontalDrag = { _, amount -> totalDrag += amount },
                                onDragEnd = {
                                    val current = viewModel.uiState.value
                                    if (totalDrag > 80f && current.currentPage > 1) {
                                        // A drag over 80 px to the right goes back, and one under
                                        // -80 px goes forward. For example, +120 turns back from
                                        // page 5 to page 4, while -50 does nothing. The checks
                                        // against 1 and pagesCount keep swipes within the page
                                        // range.
                                        viewModel.previousPage()
                                    } else if (totalDrag < -80f && current.currentPage < current.pagesCount) {
                                        viewModel.nextPage()
                                    }
                                }
                            )
                        }
                        .pointerInput(uiState.currentPage, uiState.pagesCount) {
                            // A double tap leaves fit mode if it is on; otherwise it asks the view
                            // model for a 1.5 zoom step. A single tap always toggles the controls.
                            detectTapGestures(
                                onDoubleTap = { _ ->
                                    val current = viewModel.uiState.value
                                    if (current.fitPage) viewModel.toggleFitPage()
                                    else viewModel.applyPinchZoom(1.5f)
                                },
                                onTap = { offset ->
                                    controlsVisible = !controlsVisible
                                    if (viewModel.uiState.value.fitPage) {
                                        when {
                                            // With a box 1000 px wide, a tap at x = 200 goes back,
                                            // a tap at x = 800 goes forward, and a tap between 250
                                            // and 750 only toggles the controls.
                                            offset.x < size.width * 0.25f -> viewModel.previousPage()
                                            offset.x > size.width * 0.75f -> viewModel.nextPage()
                                            else -> Unit
                                        }
                                    }
                                }
                            )
                        }
                        .pointerInput(uiState.fitPage) {
                            // Restarted when fit mode changes. Pinch zoom is ignored in fit mode,
                            // where no detector runs, so its pan handling can't swallow the swipes.
                            if (!uiState.fitPage) {
                                detectPinchZoom(viewModel)
                            }
                        }
                        .then(readerScrollModifier)
                        .padding(10.dp),
                    contentAlignment = if (uiState.fitPage) Alignment.Center else Alignment.TopCenter
                ) {
                    // The enclosing branch already checked that bitmap is not null. Scale draws
                    // the image larger without changing its layout size.
                    Image(
                        bitmap = uiState.bitmap!!.asImageBitmap(),
                        contentDescription = "PDF stranica ${uiState.currentPage}",
                        modifier = Modifier
                            .then(if (uiState.fitPage) Modifier.fillMaxSize() else Modifier.fillMaxWidth())
                            .scale(if (uiState.fitPage) 1f else uiState.zoom),
                        contentScale = if (uiState.fitPage) ContentScale.Fit else ContentScale.FillWidth
                    )
                    // These faint arrows mark the tap zones. They are drawn in every mode, even
                    // though edge taps turn pages only in fit mode.
                    Text(
                        "‹",
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 10.dp),
                        color = Color.White.copy(alpha = 0.32f),
                        fontSize = 54.sp
                    )
                    Text(
                        "›",
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 10.dp),
                        color = Color.White.copy(alpha = 0.32f),
                        fontSize = 54.sp
                    )
                }

                AnimatedVisibility(visible = controlsVisible) {
                    // The bar object is remembered per view model, so the same instance is reused
                    // across recompositions.
                    with(remember(viewModel) { PageNavigationBar(viewModel, state) }) { Content() }
                }
            } else {
                // Shown when the state is not loading, has no error and has no bitmap.
                Spacer(Modifier.height(1.dp))
            }
        }
    }
}
