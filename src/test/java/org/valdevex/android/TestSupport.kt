/*
 * Shared test plumbing: a class rule that runs the node stub API, a proxied version that can hold
 * or truncate answers, and AppRule helpers that wait, click, idle and sign in. StubServer.before
 * starts the process, reads its port and sets valdevex.api.url. ProxiedStubServer then sets the
 * property again with its own port, so the app talks to the proxy, which forwards each request to
 * the node server. Every wait is limited to 10 s.
 */
package org.valdevex.android

import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts stubs/api-server.js on a free port for one test class and points the app at it through
 * the valdevex.api.url setting.
 */
open class StubServer : ExternalResource() {
    private lateinit var process: Process
    lateinit var baseUrl: String

    override fun before() {
        process = ProcessBuilder("node", "stubs/api-server.js", "0").redirectErrorStream(true).start()
        // This blocks until the first output line arrives and takes the text after "listening on "
        // as the port; for example, "listening on 41234" gives 41234.
        val port = process.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
        baseUrl = "http://127.0.0.1:$port/api/"
        System.setProperty("valdevex.api.url", baseUrl)
    }

    override fun after() {
        process.destroy()
    }
}

/**
 * The stub server behind a proxy that can hold back chosen answers until released, or cut a body
 * short, as a slow or broken network does. Answers name the proxy as their host.
 */
class ProxiedStubServer : StubServer() {
    private val client = OkHttpClient()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * There is one latch for the whole class; once released it stays open, so requests held
     * afterwards no longer wait.
     */
    private val released = CountDownLatch(1)
    /** Requests (path and query) whose answers wait for release(), or stop halfway. */
    @Volatile var hold: Regex? = null
    @Volatile var cut: Regex? = null

    fun release() = released.countDown()

    override fun before() {
        super.before()
        // The api/ suffix is stripped because request paths already contain it, so /api/comics
        // becomes origin + "api/comics".
        val origin = baseUrl.removeSuffix("api/")
        // A cached pool lets a held exchange wait without blocking the others.
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/") { exchange -> forward(exchange, origin + exchange.requestURI.toString().removePrefix("/")) }
        http.start()
        // This replaces the value set in super.before, so the app reaches the proxy rather than
        // the server directly.
        System.setProperty("valdevex.api.url", "http://127.0.0.1:${http.address.port}/api/")
    }

    private fun forward(exchange: HttpExchange, url: String) {
        val body = exchange.requestBody.readBytes()
        // A GET carries no body, while other methods forward the bytes that were read; only Host
        // and these three headers are passed on.
        val request = Request.Builder().url(url)
            .method(exchange.requestMethod, body.takeIf { exchange.requestMethod != "GET" }?.toRequestBody())
            .header("Host", exchange.requestHeaders.getFirst("Host"))
        listOf("Authorization", "Content-Type", "Accept").forEach { name ->
            exchange.requestHeaders.getFirst(name)?.let { request.header(name, it) }
        }
        // The whole answer is read before any hold, so holding delays delivery to the app, not the
        // request to the server.
        val (code, type, bytes) = client.newCall(request.build()).execute().use { Triple(it.code, it.header("Content-Type"), it.body!!.bytes()) }
        // It waits at most 10 s for release, then sends the answer anyway.
        if (hold?.containsMatchIn(url) == true) released.await(10, TimeUnit.SECONDS)
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        // The declared length stays the full size while only half is written, so the client sees
        // the stream end early.
        exchange.responseBody.write(bytes, 0, if (cut?.containsMatchIn(url) == true) bytes.size / 2 else bytes.size)
        exchange.close()
    }

    override fun after() {
        http.stop(0)
        super.after()
    }
}

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

const val EMAIL = "citalac@valdevex.test"
const val PASSWORD = "strip1234"

/**
 * This polls the semantics tree for up to 10 s and fails the test if no node shows the text.
 */
fun AppRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/**
 * Unlike waitForText, this checks once without waiting.
 */
fun AppRule.hasText(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

/**
 * Waiting first means a label that has not appeared yet does not fail the click; onNodeWithText
 * then needs exactly one match.
 */
fun AppRule.click(text: String) {
    waitForText(text)
    onNodeWithText(text).performClick()
}

/** Runs the main looper until the condition holds, for ViewModels driven outside Compose. */
fun idleUntil(condition: () -> Boolean) {
    // Each pass runs the queued main-looper work and then sleeps 20 ms so background threads can
    // progress; the check fails after 10 s.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Condition still not satisfied after 10 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Gives answers still on their way a second to arrive and show. */
fun AppRule.settle() = repeat(50) { Thread.sleep(20); waitForIdle() }

/** Lets the 2.5 s splash run out. */
fun AppRule.pastSplash() {
    // Advancing the test clock by 3 s ends the 2.5 s splash with a margin and no real waiting.
    mainClock.advanceTimeBy(3_000)
    waitForIdle()
}

/** Signs in through the login screen, closes the intro dialog and waits for the library. */
fun AppRule.signIn(email: String = EMAIL, password: String = PASSWORD) {
    // The fields are found by their labels; the intro dialog's button is waited for before it is
    // clicked.
    pastSplash()
    waitForText("Prijavi se")
    onNodeWithText("Email").performTextInput(email)
    onNodeWithText("Lozinka").performTextInput(password)
    onNodeWithText("Prijavi se").performClick()
    click("U redu, dalje!")
    waitForText("Biblioteka")
}
