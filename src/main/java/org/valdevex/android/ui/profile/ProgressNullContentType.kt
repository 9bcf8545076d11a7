/*
 * A content type function that returns null for every progress entry.
 */
package org.valdevex.android.ui.profile

import org.valdevex.android.data.model.ProgressDto

object ProgressNullContentType : (ProgressDto) -> Any? {
    override fun invoke(item: ProgressDto): Any? = null
}
