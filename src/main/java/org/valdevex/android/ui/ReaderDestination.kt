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
import org.valdevex.android.ui.reader.ReaderScreen
import org.valdevex.android.ui.reader.ReaderViewModel

/**
 * The reader destination. Keys its ViewModel by the slug from the back-stack entry's arguments
 * and wires back navigation.
 */
internal class ReaderDestination(
    private val navController: NavHostController,
    private val container: AppContainer,
) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // A missing argument gives an empty slug and the key "reader-".
        val slug = entry.arguments?.getString("slug").orEmpty()
        // Prefixed so the key differs from the plain slug used by the comic detail destination.
        val viewModelKey = "reader-$slug"
        val factory = viewModelFactory {
            initializer { ReaderViewModel(slug, container.pdfRepository) }
        }
        // The factory is used only when no ViewModel exists under this key, so recompositions
        // reuse the same reader.
        val viewModel: ReaderViewModel = viewModel(key = viewModelKey, factory = factory)
        // Ending with Unit drops popBackStack's Boolean result.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        ReaderScreen(viewModel = viewModel, onBack = onBack)
    }
}
