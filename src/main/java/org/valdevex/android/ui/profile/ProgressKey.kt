/*
 * Turns a per-progress-entry key function into an index-based key lookup over a fixed list.
 */
package org.valdevex.android.ui.profile

import org.valdevex.android.data.model.ProgressDto

class ProgressKey(
    private val key: (ProgressDto) -> Any,
    private val items: List<ProgressDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
