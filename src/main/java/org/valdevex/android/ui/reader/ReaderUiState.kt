/*
 * Immutable snapshot of the reader screen's state; the defaults describe a loading screen with no
 * pages yet.
 */
package org.valdevex.android.ui.reader

import android.graphics.Bitmap

data class ReaderUiState(
  val loading:      Boolean = true,
  val error:        String? = null,
  val bitmap:       Bitmap? = null,
  val currentPage:  Int     = 1,
  val pagesCount:   Int     = 0,
  val zoom:         Float   = 1f,
  val fitPage:      Boolean = true,
  val bookmarks:    List<Int> = emptyList()
) {
  /**
   * Computed on each access by scanning bookmarks, so every copy() stays consistent.
   */
  val isCurrentPageBookmarked: Boolean get() = currentPage in bookmarks
}
