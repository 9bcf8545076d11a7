package org.valdevex.android.ui.reader

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.valdevex.android.data.repository.PdfRepository

class ReaderViewModel(
    private val slug: String,
    private val pdfRepository: PdfRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(ReaderUiState(bookmarks = pdfRepository.bookmarks(slug)))
    val uiState: StateFlow<ReaderUiState> = _uiState.asStateFlow()

    private var renderer: PdfRenderer? = null
    private var descriptor: ParcelFileDescriptor? = null
    private val renderLock = Mutex()
    private var latestRender = 0

    init {
        open()
    }

    fun open() {
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = null) }
            try {
                val opened = pdfRepository.openAndDownload(slug)
                openRenderer(opened.file, opened.startPage)
            } catch (error: Throwable) {
                _uiState.update { it.copy(error = error.message ?: "PDF nije mogao biti otvoren.") }
            } finally {
                // Loading ends here even on success, before the separately launched first render
                // finishes.
                _uiState.update { it.copy(loading = false) }
            }
        }
    }

    fun nextPage() {
        val state = _uiState.value
        if (state.currentPage < state.pagesCount) {
            renderPage(state.currentPage + 1)
        }
    }

    fun previousPage() {
        val state = _uiState.value
        if (state.currentPage > 1) {
            renderPage(state.currentPage - 1)
        }
    }

    fun jumpTo(page: Int) {
        renderPage(page.coerceIn(1, _uiState.value.pagesCount.coerceAtLeast(1)))
    }

    fun zoomIn() {
        _uiState.update { it.copy(zoom = (it.zoom + 0.15f).coerceAtMost(3.5f), fitPage = false) }
    }

    fun zoomOut() {
        _uiState.update { it.copy(zoom = (it.zoom - 0.15f).coerceAtLeast(0.6f), fitPage = false) }
    }

    fun applyPinchZoom(zoomChange: Float) {
        // Pinching multiplies zoom: 2.0 × 2 gives 4.0, clamped to 3.5.
        _uiState.update { it.copy(zoom = (it.zoom * zoomChange).coerceIn(0.6f, 3.5f), fitPage = false) }
    }

    fun fitPage() {
        _uiState.update { it.copy(zoom = 1f, fitPage = true) }
    }

    fun toggleFitPage() {
        _uiState.update { it.copy(fitPage = !it.fitPage) }
    }

    /**
     * Saves the current page as a bookmark, or removes it when it is one; kept on the device per
     * comic.
     */
    fun onToggleBookmarkPressed() {
        val state = _uiState.value
        val pages = if (state.isCurrentPageBookmarked) state.bookmarks - state.currentPage else (state.bookmarks + state.currentPage).sorted()
        _uiState.update { it.copy(bookmarks = pages) }
        pdfRepository.saveBookmarks(slug, pages)
    }

    // Bookmarks are sorted, so the nearest one before or after the current page is the last
    // smaller or the first larger; where there is none, nothing happens.
    fun selectPreviousBookmark() {
        val state = _uiState.value
        state.bookmarks.lastOrNull { it < state.currentPage }?.let(::renderPage)
    }

    fun selectNextBookmark() {
        val state = _uiState.value
        state.bookmarks.firstOrNull { it > state.currentPage }?.let(::renderPage)
    }

    private suspend fun openRenderer(file: File, startPage: Int) {
        withContext(Dispatchers.IO) {
            // Reopening releases the previous renderer and descriptor before replacing them.
            closeRenderer()
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            renderer = PdfRenderer(descriptor!!)
        }
        val pageCount = renderer?.pageCount ?: 0
        _uiState.update { it.copy(pagesCount = pageCount) }
        // coerceAtLeast(1) keeps the range non-empty when the file has no pages, because coerceIn
        // throws if min exceeds max.
        renderPage(startPage.coerceIn(1, pageCount.coerceAtLeast(1)))
    }

    private fun renderPage(page: Int) {
        val request = ++latestRender
        viewModelScope.launch {
            val bitmap = withContext(Dispatchers.Default) {
                val currentRenderer = renderer ?: return@withContext null
                // PdfRenderer pages are zero-based while the state counts from 1; `use` closes the
                // page, and the lock keeps renders one at a time, as PdfRenderer allows only one
                // open page.
                renderLock.withLock { currentRenderer.openPage(page - 1).use { currentPage ->
                    // Render at twice the page size for sharper output when zoomed
                    val scale = 2
                    // A 612×792 page gives a 1224×1584 ARGB_8888 bitmap, about 7.8 MB. It is
                    // filled white first so unpainted areas are not transparent.
                    Bitmap.createBitmap(
                        currentPage.width * scale,
                        currentPage.height * scale,
                        Bitmap.Config.ARGB_8888
                    ).also { bmp ->
                        bmp.eraseColor(android.graphics.Color.WHITE)
                        currentPage.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                } }
            } ?: return@launch
            // State changes only when a bitmap was produced; with no renderer, or once a later
            // page was asked for, nothing changes.
            if (request != latestRender) return@launch
            _uiState.update { it.copy(currentPage = page, bitmap = bitmap) }
            // Progress-saving failures are ignored, so the page still shows.
            runCatching {
                pdfRepository.saveProgress(slug, page, _uiState.value.pagesCount)
            }
        }
    }

    private fun closeRenderer() {
        // The renderer is closed before the descriptor it reads from.
        renderer?.close()
        descriptor?.close()
        renderer = null
        descriptor = null
    }

    override fun onCleared() {
        // Waits for a render still running, which would fail on a closed renderer.
        runBlocking { renderLock.withLock { closeRenderer() } }
        super.onCleared()
    }
}
