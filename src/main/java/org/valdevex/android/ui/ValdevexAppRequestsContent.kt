/*
 * Builds the requests destination: a RequestViewModel backed by the comic repository drives
 * RequestScreen, which gets no navigation callbacks, so no NavHostController is taken.
 */
package org.valdevex.android.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import org.valdevex.android.data.AppContainer
import org.valdevex.android.ui.requests.RequestScreen
import org.valdevex.android.ui.requests.RequestViewModel

@Composable
internal fun RequestsNavContent(container: AppContainer) {
    val vm: RequestViewModel = viewModel(
        factory = viewModelFactory {
            initializer { RequestViewModel(container.comicRepository) }
        },
    )

    RequestScreen(viewModel = vm)
}
