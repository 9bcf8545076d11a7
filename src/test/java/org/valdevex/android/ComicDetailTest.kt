/*
 * Comic detail tests under Robolectric against a StubServer shared by the class: metadata and
 * similar comics, favourite and read-later toggles confirmed on the server through the app's own
 * repository, a problem report sent twice, and a detail view model built for a slug the server
 * does not know.
 */
package org.valdevex.android

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.valdevex.android.ui.comics.ComicDetailViewModel

@RunWith(RobolectricTestRunner::class)
class ComicDetailTest {
    companion object {
        @get:ClassRule @JvmStatic val server = StubServer()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Read on each use from the running activity's application, so it is the container the UI is
     * using.
     */
    private val container get() = (rule.activity.application as ValdevexApplication).container

    /**
     * Waiting for the description means the detail has loaded, not just that navigation started.
     */
    private fun openComic(title: String, description: String) {
        rule.signIn()
        rule.click(title)
        rule.waitForText(description)
    }

    @Test
    @Config(qualifiers = "w480dp-h1400dp")
    fun detailShowsTheComicAndASimilarComicOpensItsOwnDetail() {
        openComic("Zlatni kanjon", "Tex i Kit Karson na tragu zlata.")
        // Each line is its own assertion message, so a failure names the missing line.
        listOf("Broj: 12", "Serijal: Tex Willer", "Edicija: Zlatna serija", "Godina: 1971", "Strana: 6").forEach {
            assertTrue(it, rule.hasText(it))
        }
        rule.click("Slicni stripovi")
        rule.onNodeWithContentDescription("Crni vuk").performClick()
        rule.waitForText("Tex protiv Crnog vuka.")
    }

    @Test
    @Config(qualifiers = "w480dp-h1400dp")
    fun favouriteAndReadLaterToggleOnTheServer() {
        openComic("Amazonija", "Mister No leti nad dzunglom.")
        rule.click("Favorit")
        rule.click("Zelim citati")
        // The toggles reach the server asynchronously, so the test polls the repository for up to
        // 10 seconds; runBlocking makes each poll a direct server call.
        rule.waitUntil(10_000) { runBlocking { container.comicRepository.viewerStatus("amazonija") }.isWantToRead }
        assertTrue(runBlocking { container.comicRepository.viewerStatus("amazonija") }.isFavorite)
        rule.click("Zelim citati")
        // A second tap turns read-later off again on the server.
        rule.waitUntil(10_000) { !runBlocking { container.comicRepository.viewerStatus("amazonija") }.isWantToRead }
        // The favourites screen lists it and opens it.
        rule.click("<")
        rule.click("Favoriti")
        rule.click("Amazonija")
        rule.waitForText("Mister No leti nad dzunglom.")
    }

    @Test
    fun aReportShowsTheServersAnswer() {
        // At the default size: with a size qualifier, Robolectric never lets Compose get idle while
        // a dialog with a text field is open (robolectric#8460).
        rule.signIn()
        // Waits until a cover with that title is composed; onFirst below picks one when it appears
        // more than once.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Crni vuk").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithContentDescription("Crni vuk").onFirst().performClick()
        rule.waitForText("Prijavi problem")
        // The report button may sit below the visible area, so it is scrolled to first.
        rule.onNodeWithText("Prijavi problem").performScrollTo().performClick()
        rule.onNodeWithText("Opis problema").performTextInput("Fali strana 3")
        rule.click("Prijavi")
        rule.waitForText("Hvala, prijava je poslana adminu.")
        // A second report of the same comic expects a different answer from the server.
        rule.onNodeWithText("Prijavi problem").performScrollTo().performClick()
        rule.click("Prijavi")
        rule.waitForText("Ovaj strip si vec prijavio.")
    }

    @Test
    fun anUnknownComicShowsTheError() {
        rule.signIn()
        // Built directly, outside the UI, with a slug the server does not have.
        val viewModel = ComicDetailViewModel("nema-ga", container.comicRepository)
        idleUntil { !viewModel.uiState.value.loading }
        // The error text is the HTTP exception message as it stands.
        assertEquals("HTTP 404 Not Found", viewModel.uiState.value.error)
        assertFalse(viewModel.uiState.value.comic != null)
    }
}
