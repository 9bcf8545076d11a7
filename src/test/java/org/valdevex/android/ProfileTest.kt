/*
 * Checks the profile screen: progress and read-later entries that lead back to their comic, the
 * offline PDF cache count and how it clears, the request card, and the size text of PdfCacheStats.
 * The UI tests act elsewhere first, then open the Profil tab and wait for what those steps stored,
 * since the profile loads it asynchronously. The plain StubServer is enough here, as no answer
 * needs holding or cutting.
 */
package org.valdevex.android

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.valdevex.android.data.repository.PdfCacheStats

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1400dp")
class ProfileTest {
    companion object {
        @get:ClassRule @JvmStatic val server = StubServer()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun readingShowsUnderContinueReadingAndTheCacheCountsAndClears() {
        rule.signIn()
        rule.click("Duh sume Darkvud")
        rule.click("Citaj")
        rule.waitForText("Stranica 1 / 5")
        rule.click("Next")
        rule.waitForText("Stranica 2 / 5")
        rule.click("Nazad")
        rule.click("<")
        // Leaving the reader on page 2 must show as progress, and the opened PDF as one cached
        // file whose small size rounds to 0.0 MB.
        rule.click("Profil")
        rule.waitForText("Marko Citalac")
        rule.waitForText("Stranica 2 / 5")
        rule.waitForText("1 PDF fajlova lokalno, 0.0 MB")
        // Clearing the cache empties the count, yet the progress entry still opens its comic.
        rule.click("Obrisi offline cache")
        rule.waitForText("0 PDF fajlova lokalno, 0.0 MB")
        rule.click("Duh sume Darkvud")
        rule.waitForText("Zagor cuva sumu Darkvud.")
    }

    @Test
    fun readLaterShowsOnTheProfileAndOpensTheComic() {
        rule.signIn()
        rule.click("Amazonija")
        rule.click("Zelim citati")
        rule.waitForIdle()
        rule.click("<")
        rule.click("Profil")
        rule.waitForText("Amazonija")
        // The entry must sit below its section heading.
        assertTrue(top("Pročitaj kasnije") < top("Amazonija"))
        rule.click("Amazonija")
        rule.waitForText("Mister No leti nad dzunglom.")
        rule.click("<")
        rule.click("Nazad")
        rule.waitForText("Novo u biblioteci")
    }

    @Test
    fun theRequestCardSendsARequest() {
        rule.signIn()
        rule.click("Profil")
        rule.click("Posalji zahtjev")
        rule.waitForText("Upisi naziv stripa koji trazis.")
        rule.onNodeWithText("Naslov stripa").performTextInput("Dylan Dog 1")
        rule.click("Posalji zahtjev")
        rule.waitForText("Zahtjev je poslan adminu.")
    }

    @Test
    fun cacheSizeReadsInBinaryMegabytesThenGigabytes() {
        // The expected strings use a dot as the decimal mark, so the default locale is pinned to
        // one that formats numbers that way.
        Locale.setDefault(Locale.US)
        // Sizes use 1024-based units. 1,572,864 bytes is 1.5 × 1,048,576, giving 1.5 MB.
        // 1,073,636,966 bytes is just under 1024 MiB, so it stays in MB as 1023.9. 1,610,612,736
        // bytes is 1.5 × 1,073,741,824 and switches to GB with two decimals. 700 bytes shows as
        // 0.0 MB.
        assertEquals("0.0 MB", PdfCacheStats(1, 700).readableSize)
        assertEquals("1.5 MB", PdfCacheStats(1, 1_572_864).readableSize)
        assertEquals("1023.9 MB", PdfCacheStats(1, 1_073_636_966).readableSize)
        assertEquals("1.50 GB", PdfCacheStats(2, 1_610_612_736).readableSize)
    }
}
