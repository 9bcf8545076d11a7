/*
 * Pairs a downloaded PDF file with the page the reader should open at.
 */
package org.valdevex.android.data.repository

import java.io.File

data class PdfOpenResult(
    val file: File,
    val startPage: Int
)
