/*
 * Wraps the profile view model's offline cache clearing as a no-argument callback.
 */
package org.valdevex.android.ui.profile

private class ClearOfflineCacheAction(
    private val viewModel: ProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearOfflineCache()
    }
}
