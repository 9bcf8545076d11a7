/*
 * Checks that a signed-out start shows the splash first: the login label is absent until the test
 * clock passes the splash time.
 */
package org.valdevex.android

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @get:ClassRule @JvmStatic val server = StubServer()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun signedOutStartShowsSplashThenLogin() {
        assertFalse(rule.hasText("Prijavi se"))
        rule.pastSplash()
        rule.waitForText("Prijavi se")
    }
}
