/*
 * Shows the offline cache button's label, choosing one of two texts by the loading flag.
 */
package org.valdevex.android.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class OfflineCacheButtonLabel(
    private val loading: Boolean,
) {
    @Composable
    fun RowScope.Label() {
        Text(if (loading) "Brisem..." else "Obrisi offline cache")
    }
}
