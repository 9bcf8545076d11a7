/*
 * Defines the navigation route strings, builders that fill the slug placeholder, and the four
 * bottom-bar destinations with their labels and icons.
 */
package org.valdevex.android.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.AddComment
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.LocalLibrary

object Routes {
    const val Home = "home"
    const val Favorites = "favorites"
    const val Requests = "requests"
    const val Profile = "profile"
    const val Login = "login"
    /**
     * This pattern takes a {slug} argument, and comic("x") yields "comics/x" to match it; the
     * reader routes follow the same scheme.
     */
    const val ComicDetail = "comics/{slug}"
    fun comic(slug: String) = "comics/$slug"
    const val Reader = "reader/{slug}"
    fun reader(slug: String) = "reader/$slug"

    /**
     * Holds the same four routes as bottomNavigationItems, so the two must be changed together.
     */
    val bottomNavigationRoutes = setOf(Home, Favorites, Requests, Profile)
    val bottomNavigationItems = listOf(
        BottomNavigationItem(Home, "Biblioteka", Icons.Rounded.LocalLibrary),
        BottomNavigationItem(Favorites, "Favoriti", Icons.Rounded.Favorite),
        BottomNavigationItem(Requests, "Zahtjev", Icons.Rounded.AddComment),
        BottomNavigationItem(Profile, "Profil", Icons.Rounded.AccountCircle),
    )
}
