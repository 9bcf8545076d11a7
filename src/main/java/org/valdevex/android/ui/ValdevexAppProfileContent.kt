/*
 * Builds the profile destination: a ProfileViewModel using the auth, comic and PDF repositories
 * drives ProfileScreen, which gets callbacks to go back, open a comic by slug, or move to login
 * after logout.
 */
package org.valdevex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import org.valdevex.android.data.AppContainer
import org.valdevex.android.ui.profile.ProfileScreen
import org.valdevex.android.ui.profile.ProfileViewModel

@Composable
internal fun ProfileNavContent(navController: NavHostController, container: AppContainer) {
    val vm: ProfileViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                ProfileViewModel(
                    authRepository = container.authRepository,
                    comicRepository = container.comicRepository,
                    pdfRepository = container.pdfRepository,
                )
            }
        },
    )

    // The explicit () -> Unit type lets the lambda discard the Boolean that popBackStack returns.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    val onComicClick = remember(navController) { { slug: String -> navController.navigate(Routes.comic(slug)) } }
    val onLogout = remember(navController) {
        {
            navController.navigate(Routes.Login) {
                // When Home is on the back stack, it and every entry above it are removed before
                // Login is pushed, so Back from Login cannot return to signed-in screens.
                popUpTo(Routes.Home) { inclusive = true }
            }
        }
    }

    ProfileScreen(
        viewModel = vm,
        onBack = onBack,
        onOpenComic = onComicClick,
        onLogout = onLogout,
    )
}
