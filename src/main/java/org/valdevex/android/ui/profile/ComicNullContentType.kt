/*
 * A content type function that returns null for every comic.
 */
package org.valdevex.android.ui.profile

import org.valdevex.android.data.model.ComicDto

object ComicNullContentType : (ComicDto) -> Any? {
    override fun invoke(item: ComicDto): Any? = null
}
