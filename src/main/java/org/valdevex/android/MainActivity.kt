/*
 * Shows the app's Compose UI by passing the shared AppContainer from the Application into
 * ValdevexApp, wrapped in ValdevexTheme.
 */
package org.valdevex.android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import org.valdevex.android.ui.ValdevexApp
import org.valdevex.android.ui.theme.ValdevexTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, as the splash screen library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // The cast throws unless ValdevexApplication is the app's Application class.
        val container = (application as ValdevexApplication).container
        setContent {
            ValdevexTheme {
                ValdevexApp(container)
            }
        }
    }
}
