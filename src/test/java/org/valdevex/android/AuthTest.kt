/*
 * Auth flows end to end: MainActivity under Robolectric against a StubServer shared by the class.
 * Each test works through the Compose UI, then checks what TokenStore persisted by building a
 * fresh TokenStore on the application context, which reads the same preferences file.
 */
package org.valdevex.android

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.valdevex.android.data.auth.TokenStore

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    companion object {
        @get:ClassRule @JvmStatic val server = StubServer()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val context get() = ApplicationProvider.getApplicationContext<ValdevexApplication>()

    @Test
    fun signInStoresTokenAndAStoredTokenStartsOnTheLibrary() {
        rule.signIn()
        assertTrue(rule.hasText("Novo u biblioteci"))
        // A fresh instance reads the preferences, so this proves the token was persisted, not only
        // held in memory.
        assertNotNull(TokenStore(context).token())
        // The intro was closed once and stays closed; a new start with the stored token skips login.
        rule.activityRule.scenario.recreate()
        rule.pastSplash()
        rule.waitForText("Novo u biblioteci")
        assertFalse(rule.hasText("U redu, dalje!"))
        assertFalse(rule.hasText("Prijavi se"))
    }

    @Test
    fun emptyFieldsAndAWrongPasswordShowAnErrorAndStay() {
        rule.pastSplash()
        // Two failures in one test: the empty form stops at the local check without a request,
        // then a wrong password gets an HTTP error whose message contains 401.
        rule.click("Prijavi se")
        rule.waitForText("Upisi email i lozinku.")
        rule.onNodeWithText("Email").performTextInput(EMAIL)
        rule.onNodeWithText("Lozinka").performTextInput("pogresna")
        rule.onNodeWithText("Prijavi se").performClick()
        rule.waitForText("401", substring = true)
        // "Prijava" is the login heading, so the screen did not move on, and no token was saved.
        assertTrue(rule.hasText("Prijava"))
        assertNull(TokenStore(context).token())
    }

    @Test
    fun registerSignsInAndShowsTheIntroOnce() {
        rule.pastSplash()
        rule.click("Nemas nalog? Registruj se")
        rule.onNodeWithText("Ime").performTextInput("Nova Citateljka")
        rule.onNodeWithText("Email").performTextInput("nova@valdevex.test")
        rule.onNodeWithText("Lozinka").performTextInput("tajna123")
        rule.onNodeWithText("Registruj se").performClick()
        rule.waitForText("U redu, dalje!")
        rule.onNodeWithText("U redu, dalje!").performClick()
        rule.waitForText("Novo u biblioteci")
        assertFalse(rule.hasText("U redu, dalje!"))
        // The intro flag is read straight from its own preferences file.
        assertTrue(context.getSharedPreferences("valdevex_onboarding", 0).getBoolean("member_intro_seen", false))
    }

    @Test
    fun logoutEndsTheTokenOnTheDeviceAndTheServer() {
        rule.signIn()
        val token = TokenStore(context).token()
        rule.click("Profil")
        rule.click("Logout")
        // The login button showing again means the app is back on the login screen.
        rule.waitForText("Prijavi se")
        assertNull(TokenStore(context).token())
        // A plain OkHttp call outside the app, with the old token, checks the server side of
        // logout.
        val me = Request.Builder().url(server.baseUrl + "me").header("Authorization", "Bearer $token").build()
        assertEquals(401, OkHttpClient().newCall(me).execute().code)
        // Back can't return to signed-in screens.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        assertFalse(rule.hasText("Biblioteka"))
    }
}
