/*
 * Opens comics as PDFs. It asks the API for the reader data, downloads the PDF into the app cache
 * unless a non-empty copy is already there, and returns the page to start on. Reading progress
 * goes to the API, while bookmarks stay in private shared preferences keyed by slug. Cache stats
 * and clearing look only at files named valdevex-*.pdf in the cache directory, the same name
 * pattern the download writes.
 */
package org.valdevex.android.data.repository

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.valdevex.android.data.api.ValdevexApi
import org.valdevex.android.data.auth.TokenStore
import org.valdevex.android.data.model.ProgressRequest

class PdfRepository(
    private val context: Context,
    private val api: ValdevexApi,
    private val tokenStore: TokenStore
) {
    private val client = OkHttpClient.Builder().build()
    private val bookmarkPrefs = context.getSharedPreferences("valdevex_bookmarks", Context.MODE_PRIVATE)

    /** Bookmarked pages of one comic, kept on the device, in ascending order. */
    fun bookmarks(slug: String): List<Int> =
        bookmarkPrefs.getStringSet(slug, null).orEmpty().mapNotNull { it.toIntOrNull() }.sorted()

    /**
     * Replaces the whole set for the slug, so duplicates collapse and order is lost; bookmarks()
     * restores the order by sorting.
     */
    fun saveBookmarks(slug: String, pages: List<Int>) {
        bookmarkPrefs.edit().putStringSet(slug, pages.map { it.toString() }.toSet()).apply()
    }

    suspend fun openAndDownload(slug: String): PdfOpenResult {
        val data = api.openReader(slug).data
        val file = downloadPdf(slug = slug, url = data.pdfUrl)
        // A last page of zero or below becomes 1, so a new reader starts on the first page.
        return PdfOpenResult(file = file, startPage = data.progress.lastPage.coerceAtLeast(1))
    }

    suspend fun saveProgress(slug: String, page: Int, pagesCount: Int) {
        api.saveProgress(
            slug = slug,
            request = ProgressRequest(lastPage = page, pagesCount = pagesCount)
        )
    }

    suspend fun cacheStats(): PdfCacheStats = withContext(Dispatchers.IO) {
        // Only finished downloads match: leftovers named valdevex-x.pdf.part end in .part, so they
        // are neither counted nor deleted.
        val files = context.cacheDir.listFiles { file -> file.isFile && file.name.startsWith("valdevex-") && file.name.endsWith(".pdf") }.orEmpty()
        PdfCacheStats(filesCount = files.size, sizeBytes = files.sumOf { it.length() })
    }

    suspend fun clearCache(): PdfCacheStats = withContext(Dispatchers.IO) {
        val files = context.cacheDir.listFiles { file -> file.isFile && file.name.startsWith("valdevex-") && file.name.endsWith(".pdf") }.orEmpty()
        files.forEach { file -> file.delete() }
        // Recounts after deleting, so any file that could not be deleted still shows in the
        // result.
        cacheStats()
    }

    private suspend fun downloadPdf(slug: String, url: String): File = withContext(Dispatchers.IO) {
        // Each run of other characters becomes one dash, e.g. "a b/c" gives valdevex-a-b-c.pdf.
        val safeSlug = slug.replace(Regex("[^a-zA-Z0-9._-]+"), "-")
        val target = File(context.cacheDir, "valdevex-$safeSlug.pdf")
        // A non-empty cached copy is reused instead of downloading again.
        if (target.exists() && target.length() > 0L) {
            return@withContext target
        }

        val token = tokenStore.token()
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/pdf")
            .apply {
                // With no stored token, the request goes out without an Authorization header.
                if (!token.isNullOrBlank()) {
                    header("Authorization", "Bearer $token")
                }
            }
            .build()

        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IllegalStateException("PDF nije mogao biti preuzet: HTTP ${response.code}")
            }
            val body = response.body ?: throw IllegalStateException("PDF odgovor je prazan.")
            // Written beside the target and renamed once whole, so a cut download is never reused.
            val partial = File(context.cacheDir, "${target.name}.part")
            FileOutputStream(partial).use { output ->
                body.byteStream().copyTo(output)
            }
            partial.renameTo(target)
        }
        target
    }
}
