/*
 * Decides what the app shows at its root: a full-screen logo for a fixed time, then a one-time
 * intro dialog for signed-in users, then a scaffold holding the navigation graph. The token flow
 * from the container sets whether the user counts as signed in, which picks the start destination
 * and whether navigation controls may appear. The current back stack route marks the selected
 * navigation item and hides the controls on screens outside the bottom-navigation set. Shared
 * preferences store whether the intro dialog was already dismissed.
 */
package org.valdevex.android.ui

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import kotlinx.coroutines.delay
import org.valdevex.android.R
import org.valdevex.android.data.AppContainer

@Composable
fun ValdevexApp(container: AppContainer) {
    val controller = rememberNavController()
    // With initial = null the first frames treat the user as signed out until the flow emits. The
    // NavHost is composed only after the splash ends, so its start destination uses whatever token
    // has arrived by then.
    val token by container.tokenStore.tokenFlow.collectAsState(initial = null)
    // An empty or whitespace-only token counts the same as no token.
    val authenticated = !token.isNullOrBlank()
    val startDestination = if (authenticated) Routes.Home else Routes.Login
    val entry by controller.currentBackStackEntryAsState()
    val route = entry?.destination?.route
    // Before the graph has an entry, route is null, which is not in the list, so no navigation
    // controls show.
    val showNavigation = authenticated && route in Routes.bottomNavigationRoutes
    val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    val context = LocalContext.current
    // remember keeps one preferences handle across recompositions; the file name and the
    // member_intro_seen key must match the reads and writes below.
    val prefs = remember { context.getSharedPreferences("valdevex_onboarding", android.content.Context.MODE_PRIVATE) }
    
    // Recomputed when authenticated changes, so it opens once the stored token arrives or after
    // sign in; only a stored member_intro_seen of true keeps it closed for good.
    var showIntroPopup by remember(authenticated) { mutableStateOf(!prefs.getBoolean("member_intro_seen", false) && authenticated) }
    
    var showComposeSplash by remember { mutableStateOf(true) }
    // Keyed on Unit, this effect starts once when the composable enters composition and flips the
    // flag after 2500 ms, triggering a recomposition past the splash.
    LaunchedEffect(Unit) {
        delay(2500L) // Prikaži App Splash ekran 2.5 sekunde
        showComposeSplash = false
    }

    if (showComposeSplash) {
        FullLogoSplash()
        // Returning early means nothing below, including the dialog and the NavHost, is composed
        // while the logo is shown.
        return
    }

    // The dialog is drawn on top of the scaffold. Tapping outside it and pressing the button both
    // store the seen flag before closing, so it does not return on later launches.
    if (showIntroPopup) {
        AlertDialog(
            onDismissRequest = {
                prefs.edit().putBoolean("member_intro_seen", true).apply()
                showIntroPopup = false
            },
            title = { 
                Text(
                    "Sve stripove možeš pročitati i na našem sajtu!", 
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary
                ) 
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Pored mobilne aplikacije, tvoj Valdevex nalog radi i na računaru u pregledaču.")
                    Text("Ulogovani na telefonu smo i na sajtu.", fontWeight = FontWeight.Bold)
                }
            },
            confirmButton = {
                Button(onClick = {
                    prefs.edit().putBoolean("member_intro_seen", true).apply()
                    showIntroPopup = false
                }) { Text("U redu, dalje!") }
            }
        )
    }

    Scaffold(
        bottomBar = {
            if (showNavigation && !landscape) {
                // Portrait only; in landscape the same role goes to the rail inside the row below.
                NavigationBar {
                    BottomNavigationItems(route, controller)
                }
            }
        }
    ) { padding ->
        Row(Modifier.fillMaxSize().padding(padding)) {
            // When showNavigation is true, exactly one of bar or rail appears, chosen by
            // orientation.
            if (showNavigation && landscape) {
                NavigationRail {
                    RailItems(route, controller)
                }
            }
            // weight(1f) gives the NavHost all width the rail leaves free in the row.
            NavHost(navController = controller, startDestination = startDestination, modifier = Modifier.weight(1f)) {
                composable(Routes.Login) { LoginScreen(controller, container) }
                composable(Routes.Home) { HomeNavContent(controller, container) }
                composable(Routes.Profile) { ProfileNavContent(controller, container) }
                composable(Routes.Favorites) { FavoritesNavContent(controller, container) }
                composable(Routes.Requests) { RequestsNavContent(container) }
                // The slug in the route is declared as a string argument, and Content receives the
                // back stack entry that carries it. The same pattern is used for the reader route
                // below.
                composable(Routes.ComicDetail, arguments = listOf(navArgument("slug") { type = NavType.StringType })) { with(ComicDetailDestination(controller, container)) { Content(it) } }
                composable(Routes.Reader, arguments = listOf(navArgument("slug") { type = NavType.StringType })) { with(ReaderDestination(controller, container)) { Content(it) } }
            }
        }
    }
}

/**
 * Shows the splash drawable cropped to fill the screen, over the dark brand color that shows
 * through any transparent areas.
 */
@Composable
private fun FullLogoSplash() {
    Box(
        modifier = Modifier.fillMaxSize().background(colorResource(R.color.valdevex_dark)),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.splash_screen),
            contentDescription = "Valdevex",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
