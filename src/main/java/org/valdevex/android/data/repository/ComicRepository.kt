/*
 * Wraps the API client so that callers get the unwrapped `data` payload of each response instead
 * of the response envelope. Optional text filters are normalised so that null and blank strings
 * are treated alike before they reach the API. The toggle methods choose an add or remove call and
 * echo back the requested state.
 */
package org.valdevex.android.data.repository

import org.valdevex.android.data.api.ValdevexApi
import org.valdevex.android.data.model.CatalogDto
import org.valdevex.android.data.model.ComicDto
import org.valdevex.android.data.model.ComicReportPayload
import org.valdevex.android.data.model.ComicRequestDto
import org.valdevex.android.data.model.ComicRequestPayload
import org.valdevex.android.data.model.ProgressDto
import org.valdevex.android.data.model.ViewerStatusDto

class ComicRepository(private val api: ValdevexApi) {
    suspend fun latest(
        page: Int = 1,
        query: String? = null,
        edition: String? = null,
        series: String? = null,
        collection: String? = null,
        sort: String? = null,
    ): List<ComicDto> {
        // A blank filter is turned into null, so an empty search box counts as no filter. For
        // example, query "  " becomes null, while "batman" passes through unchanged. `page` is
        // never altered.
        val cleanQuery = query?.takeIf { it.isNotBlank() }
        val cleanEdition = edition?.takeIf { it.isNotBlank() }
        val cleanSeries = series?.takeIf { it.isNotBlank() }
        val cleanCollection = collection?.takeIf { it.isNotBlank() }
        val cleanSort = sort?.takeIf { it.isNotBlank() }
        return api.comics(
            query = cleanQuery,
            edition = cleanEdition,
            series = cleanSeries,
            collection = cleanCollection,
            sort = cleanSort,
            page = page,
        ).data
    }
    suspend fun detail(slug: String): ComicDto = api.comic(slug).data
    suspend fun editions(): List<CatalogDto> = api.editions().data
    /**
     * `takeIf` runs on a nullable receiver, so both null and blank editions become null, giving
     * the unfiltered series list.
     */
    suspend fun series(edition: String? = null): List<CatalogDto> = api.series(edition.takeIf { !it.isNullOrBlank() }).data
    suspend fun collections(edition: String? = null, series: String? = null): List<CatalogDto> = api.collections(edition.takeIf { !it.isNullOrBlank() }, series.takeIf { !it.isNullOrBlank() }).data
    suspend fun favorites(): List<ComicDto> = api.favorites().data
    suspend fun wantToRead(): List<ComicDto> = api.wantToRead().data
    suspend fun comicRequests(): List<ComicRequestDto> = api.comicRequests().data
    suspend fun createComicRequest(payload: ComicRequestPayload): ComicRequestDto = api.createComicRequest(payload).data
    /**
     * A blank message is sent as null. If the response has no message, a fixed confirmation text
     * is returned instead.
     */
    suspend fun reportComic(slug: String, message: String?): String = api.reportComic(slug, ComicReportPayload(message?.takeIf { it.isNotBlank() })).message ?: "Prijava je poslana adminu."
    suspend fun readingProgress(): List<ProgressDto> = api.readingProgress().data
    suspend fun viewerStatus(slug: String): ViewerStatusDto = api.viewerStatus(slug).data
    /**
     * Returns the requested state rather than one read back from the server. It returns only after
     * the chosen call completes, so if that call throws, the exception reaches the caller.
     */
    suspend fun setFavorite(slug: String, favorite: Boolean): Boolean {
        if (favorite) api.addFavorite(slug) else api.removeFavorite(slug)
        return favorite
    }
    suspend fun setWantToRead(slug: String, wantToRead: Boolean): Boolean {
        if (wantToRead) api.addWantToRead(slug) else api.removeWantToRead(slug)
        return wantToRead
    }
}
