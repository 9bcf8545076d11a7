/*
 * Exercises the PDF reader: page turns by button, typed number, swipe and edge tap, saved
 * progress, bookmarks, zoom and auto-hiding controls, download failures, and rapid jumps made
 * straight on a ReaderViewModel. PDFs come through the proxy, whose cut makes a download stop
 * halfway. They are drawn by the shadow PdfRenderer, so pages are plain and only counts, labels
 * and content descriptions are checked. Progress and bookmarks are read directly from the app's
 * repositories through the container, to confirm that what the screen did reached storage.
 */
package org.valdevex.android

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.doubleClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.valdevex.android.ui.reader.ReaderViewModel

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1000dp")
class ReaderTest {
    companion object {
        @get:ClassRule @JvmStatic val server = ProxiedStubServer()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, so it is read on each use after the rule has launched the activity rather
     * than when the test class is built.
     */
    private val container get() = (rule.activity.application as ValdevexApplication).container

    private fun openReader(title: String) {
        rule.click(title)
        rule.click("Citaj")
    }

    /**
     * It reads the progress list from the repository while blocking the test thread, and returns
     * the last page saved for the comic with this slug.
     */
    private fun savedPage(slug: String) = runBlocking { container.comicRepository.readingProgress() }
        .first { it.comic?.slug == slug }.lastPage

    /**
     * The page number replaces the text of the one editable field, and the go button then jumps to
     * it.
     */
    private fun typePage(page: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(page)
        rule.click("Idi")
    }

    @Test
    fun pagesTurnAndEachShownPageIsSavedAsProgress() {
        rule.signIn()
        openReader("Zlatni kanjon")
        rule.waitForText("Stranica 1 / 6")
        rule.click("Next")
        rule.waitForText("Stranica 2 / 6")
        // Progress is saved behind the screen, so the repository is polled until page 2 arrives.
        rule.waitUntil(10_000) { savedPage("zlatni-kanjon") == 2 }
        rule.click("Previous")
        rule.waitForText("Stranica 1 / 6")
        typePage("5")
        rule.waitForText("Stranica 5 / 6")
        rule.waitUntil(10_000) { savedPage("zlatni-kanjon") == 5 }
        // A page past the end goes to the last one.
        typePage("99")
        rule.waitForText("Stranica 6 / 6")
        // A right swipe goes back one page.
        rule.onNodeWithContentDescription("PDF stranica 6").performTouchInput { swipeRight() }
        rule.waitForText("Stranica 5 / 6")
        // An edge tap turns the page and toggles the controls.
        rule.onNodeWithContentDescription("PDF stranica 5").performTouchInput { click(centerLeft.copy(x = 5f)) }
        // The test waits for the page node itself, since the toggle may have hidden the page
        // label.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("PDF stranica 4").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun reopeningStartsAtTheSavedPageAndBookmarksStay() {
        rule.signIn()
        openReader("Crni vuk")
        rule.waitForText("Stranica 1 / 4")
        typePage("3")
        rule.waitForText("Stranica 3 / 4")
        // Reopening must start at the saved page with its bookmark still marked.
        rule.click("Sačuvaj bookmark")
        rule.waitForText("Ukloni bookmark")
        rule.click("Nazad")
        rule.click("Citaj")
        rule.waitForText("Stranica 3 / 4")
        rule.waitForText("Ukloni bookmark")
        // The test expects the page to stay at 3 when the only bookmark is the current page.
        rule.click("◀ Bookmark")
        rule.waitForIdle()
        assertTrue(rule.hasText("Stranica 3 / 4"))
        rule.click("Previous")
        rule.waitForText("Stranica 2 / 4")
        assertTrue(rule.hasText("Sačuvaj bookmark"))
        rule.click("Previous")
        rule.waitForText("Stranica 1 / 4")
        // From page 1, the forward bookmark button must reach page 3.
        rule.click("Bookmark ▶")
        rule.waitForText("Stranica 3 / 4")
        rule.click("Ukloni bookmark")
        rule.waitForText("Sačuvaj bookmark")
        // Removing the only bookmark leaves an empty list in storage.
        assertEquals(emptyList<Int>(), container.pdfRepository.bookmarks("crni-vuk"))
    }

    @Test
    fun zoomControlsDoubleTapAndHidingControls() {
        rule.signIn()
        openReader("Amazonija")
        rule.waitForText("Fit page")
        // Zoom moves in 15% steps: + from fit gives 115%, and two - give 85%. Tapping the
        // percentage label returns to fit page.
        rule.click("+")
        rule.waitForText("115%")
        rule.click("-")
        rule.click("-")
        rule.waitForText("85%")
        rule.click("85%")
        rule.waitForText("Fit page")
        // The first double tap sets 100% and the second sets 150%.
        rule.onNodeWithContentDescription("PDF stranica 1").performTouchInput { doubleClick() }
        rule.waitForText("100%")
        rule.onNodeWithContentDescription("PDF stranica 1").performTouchInput { doubleClick() }
        rule.waitForText("150%")
        // The controls hide after 2.5 s; a tap in the middle brings them back.
        rule.mainClock.advanceTimeBy(3_000)
        rule.waitUntil(10_000) { !rule.hasText("Nazad") }
        rule.onNodeWithContentDescription("PDF stranica 1").performTouchInput { click(center) }
        rule.waitForText("Nazad")
    }

    @Test
    fun aPdfThatTheServerRefusesShowsTheError() {
        rule.signIn()
        openReader("Bez traga")
        // A 404 for the PDF file must reach the screen as this message.
        rule.waitForText("PDF nije mogao biti preuzet: HTTP 404")
    }

    @Test
    fun aDownloadCutShortIsFetchedAgainOnTheNextOpen() {
        rule.signIn()
        // Only this PDF's body is cut to half its bytes, so the client fails with an end-of-stream
        // error.
        server.cut = Regex("crni-vuk\\.pdf")
        openReader("Crni vuk")
        rule.waitForText("unexpected end of stream", substring = true)
        // Once cutting is off, the next open must download again and render the full page count
        // instead of failing on the partial file.
        server.cut = null
        rule.click("Nazad")
        rule.click("Citaj")
        rule.waitForText("Stranica 1 / 4")
    }

    @Test
    fun quickPageTurnsEndOnTheLastPageAsked() {
        rule.signIn()
        // The view model is built outside Compose, so its state only moves when idleUntil runs the
        // main looper.
        val reader = ReaderViewModel("zlatni-kanjon", container.pdfRepository)
        // The first render must finish before the jumps start.
        idleUntil { reader.uiState.value.bitmap != null }
        // Each call starts a render while the others still run, as taps faster than a render do.
        repeat(10) { (6 downTo 2).forEach(reader::jumpTo) }
        // The last jump asked for page 2, and after settle no late render from an earlier jump may
        // replace it.
        idleUntil { reader.uiState.value.currentPage == 2 }
        rule.settle()
        assertEquals(2, reader.uiState.value.currentPage)
    }
}
