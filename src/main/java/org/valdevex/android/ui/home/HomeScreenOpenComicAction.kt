/*
 * Click action that opens one comic by passing its slug to the supplied callback.
 */
package org.valdevex.android.ui.home

import org.valdevex.android.data.model.ComicDto

internal class HomeScreenOpenComicAction(
    private val onOpenComic: (String) -> Unit,
    private val comic: ComicDto,
) : () -> Unit {
    override fun invoke() {
        onOpenComic(comic.slug)
    }
}
