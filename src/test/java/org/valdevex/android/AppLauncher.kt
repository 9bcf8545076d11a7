/*
 * Runs the whole app once under Robolectric and saves a picture: the class-wide StubServer serves
 * the API, the Compose rule starts MainActivity, and after the splash and idle the window's decor
 * view is drawn into a bitmap. Native graphics mode lets Robolectric paint real pixels.
 */
package org.valdevex.android

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): launches MainActivity against the stub server, waits out the splash and
 * writes a PNG of the screen. Not part of the test suite; run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    companion object {
        @get:ClassRule @JvmStatic val server = StubServer()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.pastSplash()
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnIdle { view.draw(Canvas(bitmap)) }
        val out = File("target/valdevex-start.png").absoluteFile
        // PNG is lossless, so the quality argument of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen after the splash written to $out")
    }
}
