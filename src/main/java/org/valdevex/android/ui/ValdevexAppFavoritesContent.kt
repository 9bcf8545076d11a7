/*
 * Builds the favorites destination. It gets a FavoritesViewModel backed by the container's comic
 * repository and hands it to FavoritesScreen with callbacks that go back or open a comic by slug.
 */
package org.valdevex.android.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import org.valdevex.android.data.AppContainer
import org.valdevex.android.ui.favorites.FavoritesScreen
import org.valdevex.android.ui.favorites.FavoritesViewModel

@Composable
internal fun FavoritesNavContent(navController: NavHostController, container: AppContainer) {
    // The initializer runs only when the current ViewModelStoreOwner has no FavoritesViewModel
    // yet, so recompositions reuse one instance.
    val vm: FavoritesViewModel = viewModel(
        factory = viewModelFactory {
            initializer { FavoritesViewModel(container.comicRepository) }
        },
    )

    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    val onComicClick = remember(navController) { { slug: String -> navController.navigate(Routes.comic(slug)) } }

    FavoritesScreen(
        viewModel = vm,
        onBack = onBack,
        onComicClick = onComicClick,
    )
}
