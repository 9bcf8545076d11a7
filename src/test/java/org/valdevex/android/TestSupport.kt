package org.valdevex.android

import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts stubs/api-server.js on a free port for one test class and points the app at it through
 * the valdevex.api.url setting.
 */
class StubServer : ExternalResource() {
    private lateinit var process: Process
    lateinit var baseUrl: String

    override fun before() {
        process = ProcessBuilder("node", "stubs/api-server.js", "0").redirectErrorStream(true).start()
        val port = process.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
        baseUrl = "http://127.0.0.1:$port/api/"
        System.setProperty("valdevex.api.url", baseUrl)
    }

    override fun after() {
        process.destroy()
    }
}

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

const val EMAIL = "citalac@valdevex.test"
const val PASSWORD = "strip1234"

fun AppRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun AppRule.hasText(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

fun AppRule.click(text: String) {
    waitForText(text)
    onNodeWithText(text).performClick()
}

/** Runs the main looper until the condition holds, for ViewModels driven outside Compose. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Condition still not satisfied after 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Lets the 2.5 s splash run out. */
fun AppRule.pastSplash() {
    mainClock.advanceTimeBy(3_000)
    waitForIdle()
}

/** Signs in through the login screen, closes the intro dialog and waits for the library. */
fun AppRule.signIn(email: String = EMAIL, password: String = PASSWORD) {
    pastSplash()
    waitForText("Prijavi se")
    onNodeWithText("Email").performTextInput(email)
    onNodeWithText("Lozinka").performTextInput(password)
    onNodeWithText("Prijavi se").performClick()
    click("U redu, dalje!")
    waitForText("Biblioteka")
}
