/*
 * Drives the signed-in library screen of MainActivity under Robolectric against the stub server
 * behind the proxy, covering search, edition and series filters, sorting, the bottom bar and rail,
 * and comic requests. Each test starts with signIn and then waits for server titles before acting,
 * because the list loads asynchronously; the click helper also waits for its label first. One
 * proxy serves the whole class through the class rule, so a test that sets hold must also call
 * release. The tall w480dp-h1400dp screen keeps all five titles visible at once for the text and
 * position checks.
 */
package org.valdevex.android

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1400dp")
class LibraryTest {
    companion object {
        /**
         * JUnit finds a class rule only as a static member, hence JvmStatic; it starts the server
         * before the first test and stops it after the last.
         */
        @get:ClassRule @JvmStatic val server = ProxiedStubServer()
        /**
         * These are the titles the tests expect the server to list after sign-in; the first test
         * waits for every one of them before it searches.
         */
        val titles = listOf("Zlatni kanjon", "Crni vuk", "Duh sume Darkvud", "Amazonija", "Bez traga")
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This matches only text inside a popup, so a dropdown item is told apart from the same text
     * on the chip or list behind it; several nodes can match, hence onAllNodes.
     */
    private fun menuItem(text: String) = rule.onAllNodes(hasText(text) and hasAnyAncestor(isPopup()))

    /**
     * This is the top edge of the node, in root pixels, and a smaller value is higher on screen;
     * fetchSemanticsNode fails unless exactly one node shows the text.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun libraryListsTheComicsSearchNarrowsThemAndATapOpensOne() {
        rule.signIn()
        // Every title must show before the search, so a title that vanishes later does so because
        // of the search and not a list still loading.
        titles.forEach { rule.waitForText(it) }
        rule.onNodeWithContentDescription("Pretraga").performClick()
        rule.onNodeWithText("Naslov stripa").performTextInput("vuk")
        rule.click("Trazi")
        // The test waits for a title that lacks the query to disappear, then checks that the
        // matching one stayed.
        rule.waitUntil(10_000) { !rule.hasText("Amazonija") }
        assertTrue(rule.hasText("Crni vuk"))
        // Reset must bring the full list back before the tap opens the comic's detail.
        rule.click("Resetuj")
        rule.waitForText("Amazonija")
        rule.click("Crni vuk")
        rule.waitForText("Tex protiv Crnog vuka.")
    }

    @Test
    fun aFailedLoadShowsTheErrorLineAndKeepsTheComics() {
        rule.signIn()
        rule.waitForText("Zlatni kanjon")
        // The session ends on the server behind the app's back, so the next load is refused.
        runBlocking { (rule.activity.application as ValdevexApplication).container.api.logout() }
        rule.onNodeWithContentDescription("Pretraga").performClick()
        rule.click("Trazi")
        // The test expects the raw HTTP status as the error line, while the list loaded earlier
        // stays on screen.
        rule.waitForText("HTTP 401 Unauthorized")
        assertTrue(rule.hasText("Zlatni kanjon"))
    }

    @Test
    fun anEditionNarrowsTheSeriesOfferedAndTheComics() {
        rule.signIn()
        rule.waitForText("Zlatni kanjon")
        rule.onNodeWithContentDescription("Filteri").performClick()
        rule.click("Sve edicije")
        rule.click("Lunov magnus strip")
        // Choosing the edition must drop titles outside it and keep those inside.
        rule.waitUntil(10_000) { !rule.hasText("Zlatni kanjon") }
        assertTrue(rule.hasText("Amazonija"))
        rule.click("Svi serijali")
        // The series menu follows the edition. The test waits for one series to appear in the
        // popup before checking that another is absent, so an empty menu that is still loading
        // cannot pass.
        rule.waitUntil(10_000) { menuItem("Mister No").fetchSemanticsNodes().isNotEmpty() }
        assertFalse(menuItem("Tex Willer").fetchSemanticsNodes().isNotEmpty())
        menuItem("Zagor").onFirst().performClick()
        rule.waitUntil(10_000) { !rule.hasText("Amazonija") }
        assertTrue(rule.hasText("Duh sume Darkvud"))
    }

    @Test
    fun anOlderListAnsweringLastDoesNotReplaceTheNewerOne() {
        rule.signIn()
        rule.waitForText("Zlatni kanjon")
        // Answers to comics and series requests filtered by this edition are held, so they arrive
        // after the newer answers for all editions.
        server.hold = Regex("(comics|series)\\?.*edition=lunov")
        rule.onNodeWithContentDescription("Filteri").performClick()
        rule.click("Sve edicije")
        rule.click("Lunov magnus strip")
        // The chip now shows the chosen edition; clicking it again reopens the menu, and the next
        // click picks all editions while the filtered answers are still held.
        rule.click("Lunov magnus strip")
        rule.click("Sve")
        rule.waitForIdle()
        // The older, filtered answers are let through only now, after the unfiltered ones; settle
        // gives them time to land.
        server.release()
        rule.settle()
        // If the late answers had won, both the list and the series menu would stay narrowed to
        // the edition.
        assertTrue(rule.hasText("Zlatni kanjon"))
        rule.click("Svi serijali")
        assertTrue(menuItem("Tex Willer").fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun sortChangesTheOrder() {
        rule.signIn()
        rule.waitForText("Amazonija")
        // The default order puts this title above that one, and sorting A-Z must reverse them.
        assertTrue(top("Zlatni kanjon") < top("Amazonija"))
        rule.onNodeWithContentDescription("Filteri").performClick()
        // The sort choice opens from its current label; the new order applies only after the apply
        // button.
        rule.click("Najnovije")
        rule.click("A-Z")
        rule.click("Primijeni")
        rule.waitUntil(10_000) { top("Amazonija") < top("Zlatni kanjon") }
    }

    @Test
    fun theBottomBarReachesEachTab() {
        rule.signIn()
        rule.click("Favoriti")
        // Each tab is recognised by a text that only it shows.
        rule.waitForText("Jos nema favorita.")
        rule.click("Zahtjev")
        rule.waitForText("Veliki Blek 100")
        rule.click("Profil")
        rule.waitForText("Marko Citalac")
        rule.click("Biblioteka")
        rule.waitForText("Novo u biblioteci")
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    fun landscapeShowsARail() {
        rule.signIn()
        // The tabs stand one above another at the left edge.
        assertTrue(top("Biblioteka") < top("Profil"))
        // The label sits within 120 px of the left edge, which places the rail at the side rather
        // than along the bottom.
        assertTrue(rule.onNodeWithText("Profil").fetchSemanticsNode().boundsInRoot.left < 120f)
    }

    @Test
    fun aRequestIsSentAndListedFirstAndABlankTitleSendsNothing() {
        rule.signIn()
        rule.click("Zahtjev")
        rule.waitForText("Veliki Blek 100")
        rule.click("Posalji zahtjev")
        rule.waitForText("Upisi naziv stripa koji trazis.")
        // A blank send shows the prompt and adds no row, so the single earlier request is still
        // the only status line.
        assertTrue(rule.onAllNodesWithText("Status:", substring = true).fetchSemanticsNodes().size == 1)
        rule.onNodeWithText("Naslov stripa").performTextInput("Mister No 5")
        rule.click("Posalji zahtjev")
        rule.waitForText("Zahtjev je poslan adminu.")
        // The new request is listed above the older one and starts as pending.
        assertTrue(top("Mister No 5") < top("Veliki Blek 100"))
        assertTrue(rule.hasText("Status: na cekanju"))
        // The field is checked to hold only its label and an empty text, so it was cleared after
        // sending.
        rule.onNodeWithText("Naslov stripa").assertTextEquals("Naslov stripa", "")
    }
}
