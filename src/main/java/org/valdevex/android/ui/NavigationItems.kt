/*
 * Tab buttons shared by the bottom bar and the side rail: both walk Routes.bottomNavigationItems,
 * mark the tab whose route equals the current one, and navigate through openTab.
 */
package org.valdevex.android.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/**
 * Opens a tab once, above home, so Back from any tab returns to the library.
 */
private fun NavHostController.openTab(route: String) {
    navigate(route) {
        // Not inclusive, so home itself stays; a tab opened from another tab replaces it rather
        // than stacking on it.
        popUpTo(Routes.Home)
        launchSingleTop = true
    }
}

@Composable
internal fun RowScope.BottomNavigationItems(route: String?, controller: NavHostController) {
    // Selection is an exact string match, so a null route or any route that is not a tab selects
    // no item.
    Routes.bottomNavigationItems.forEach { item ->
        NavigationBarItem(
            selected = route == item.route,
            onClick = { controller.openTab(item.route) },
            icon = { Icon(item.icon, contentDescription = null) },
            label = { Text(item.label) },
        )
    }
}

@Composable
internal fun ColumnScope.RailItems(route: String?, controller: NavHostController) {
    Routes.bottomNavigationItems.forEach { item ->
        NavigationRailItem(
            selected = route == item.route,
            onClick = { controller.openTab(item.route) },
            icon = { Icon(item.icon, contentDescription = null) },
            label = { Text(item.label) },
        )
    }
}
