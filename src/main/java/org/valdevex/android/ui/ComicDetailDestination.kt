/*
 * Shows the comic detail screen for one navigation entry. It reads the slug argument, gets a
 * ViewModel keyed by that slug and passes the screen three navigation callbacks.
 */
package org.valdevex.android.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import org.valdevex.android.data.AppContainer
import org.valdevex.android.ui.comics.ComicDetailScreen
import org.valdevex.android.ui.comics.ComicDetailViewModel

/**
 * The comic detail destination. Keys its ViewModel by the slug from the back-stack entry's
 * arguments and wires back, open-reader and open-comic navigation.
 */
internal class ComicDetailDestination(
    private val navController: NavHostController,
    private val container: AppContainer,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // If the arguments bundle or the slug is missing, this yields an empty string, so the
        // ViewModel is still built, with "" as both its slug and its key.
        val slug = entry.arguments?.getString("slug").orEmpty()
        val factory = viewModelFactory {
            initializer { ComicDetailViewModel(slug, container.comicRepository) }
        }
        // The factory runs only when no ViewModel exists yet under this key in the current owner.
        val viewModel: ComicDetailViewModel = viewModel(key = slug, factory = factory)
        // The trailing Unit turns the lambda from Boolean-returning into () -> Unit; remember
        // keeps one instance across recompositions.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        // The slug is a remember key so a changed slug rebuilds the lambda instead of keeping one
        // that captured the old slug.
        val onOpenReader = remember(navController, slug) { { navController.navigate(Routes.reader(slug)) } }
        // next is the slug of another comic; navigating pushes a new detail entry on top of this
        // one.
        val onOpenComic = remember(navController) {
            { next: String -> navController.navigate(Routes.comic(next)) }
        }
        ComicDetailScreen(
            viewModel = viewModel,
            onBack = onBack,
            onOpenReader = onOpenReader,
            onOpenComic = onOpenComic,
        )
    }
}
