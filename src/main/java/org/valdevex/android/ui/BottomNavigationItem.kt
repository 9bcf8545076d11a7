/*
 * Describes one bottom-bar entry: its route, visible label and vector icon.
 */
package org.valdevex.android.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavigationItem(
    val route: String,
    val label: String,
    val icon: ImageVector,
)
