/*
 * Counts cached files and their total bytes, and shows the size in MB below 1024 MB, or in GB
 * above that.
 */
package org.valdevex.android.data.repository

data class PdfCacheStats(
    val filesCount: Int,
    val sizeBytes: Long
) {
    val readableSize: String
        get() {
            val mb = sizeBytes / 1024.0 / 1024.0
            return if (mb < 1024) "${"%.1f".format(mb)} MB" else "${"%.2f".format(mb / 1024.0)} GB"
        }
}
