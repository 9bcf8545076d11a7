/*
 * One shared function object giving every home-grid comic cell the same null content type.
 */
package org.valdevex.android.ui.home

import org.valdevex.android.data.model.ComicDto

/**
 * Ignores its argument and yields null for every item passed in.
 */
internal object HomeScreenNullContentType : (ComicDto) -> Any? {
    override fun invoke(item: ComicDto): Any? = null
}
