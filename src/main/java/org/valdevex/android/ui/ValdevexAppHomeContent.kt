/*
 * Builds the home destination: a HomeViewModel wired to the comic and auth repositories drives
 * HomeScreen, whose comic taps navigate to that comic's route.
 */
package org.valdevex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import org.valdevex.android.data.AppContainer
import org.valdevex.android.ui.home.HomeScreen
import org.valdevex.android.ui.home.HomeViewModel

@Composable
internal fun HomeNavContent(navController: NavHostController, container: AppContainer) {
    val vm: HomeViewModel = viewModel(
        factory = viewModelFactory {
            initializer { HomeViewModel(container.comicRepository, container.authRepository) }
        },
    )
    // Keyed on navController, so the same lambda survives recomposition and HomeScreen is not
    // handed a new callback each time.
    val onComicClick = remember(navController) { { slug: String -> navController.navigate(Routes.comic(slug)) } }
    HomeScreen(viewModel = vm, onComicClick = onComicClick)
}
