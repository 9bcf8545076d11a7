/*
 * Turns a per-progress-entry content type function into an index-based one over a fixed list.
 */
package org.valdevex.android.ui.profile

import org.valdevex.android.data.model.ProgressDto

class ProgressContentType(
    private val contentType: (ProgressDto) -> Any?,
    private val items: List<ProgressDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
