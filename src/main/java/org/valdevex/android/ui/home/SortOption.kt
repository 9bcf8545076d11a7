/*
 * Sort choices, each pairing the value load passes as sort with a text label.
 */
package org.valdevex.android.ui.home

enum class SortOption(val apiValue: String, val label: String) {
    Latest("latest", "Najnovije"),
    Az("az", "A-Z"),
    Issue("issue", "Broj"),
    Reads("reads", "Najcitanije"),
    Downloads("downloads", "Najskidanije")
}
