/*
 * Supplies the app's Material 3 dark colour scheme from two colour resources; roles not set here
 * keep the darkColorScheme defaults.
 */
package org.valdevex.android.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import org.valdevex.android.R

/**
 * Dark scheme built on the app's two colours: valdevex_dark behind, valdevex_gold for actions.
 */
@Composable
fun ValdevexTheme(content: @Composable () -> Unit) {
    val dark = colorResource(R.color.valdevex_dark)
    val gold = colorResource(R.color.valdevex_gold)
    // surfaceVariant and onSurfaceVariant are fixed ARGB literals, not resources; onSurfaceVariant
    // colours secondary text such as the comic card subtitle and request status.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = gold,
            onPrimary = dark,
            background = dark,
            surface = dark,
            surfaceVariant = Color(0xFF1E293B),
            onSurfaceVariant = Color(0xFFCBD5E1),
        ),
        content = content,
    )
}
