/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions. ApiClientFactory builds the
 * implementation, AppContainer keeps one instance, and the repositories call it. Paths have no
 * leading slash, so they resolve against the client's base URL. Calls with no return type accept
 * any 2xx response and discard its body. A non-2xx status throws HttpException from the suspending
 * call.
 */
package org.valdevex.android.data.api

import org.valdevex.android.data.model.AuthResponse
import org.valdevex.android.data.model.CatalogListResponse
import org.valdevex.android.data.model.ComicDetailResponse
import org.valdevex.android.data.model.ComicReportPayload
import org.valdevex.android.data.model.ComicReportResponse
import org.valdevex.android.data.model.ComicRequestPayload
import org.valdevex.android.data.model.ComicRequestResponse
import org.valdevex.android.data.model.ComicRequestsResponse
import org.valdevex.android.data.model.ComicsResponse
import org.valdevex.android.data.model.FavoritesResponse
import org.valdevex.android.data.model.LoginRequest
import org.valdevex.android.data.model.MeResponse
import org.valdevex.android.data.model.OpenReaderResponse
import org.valdevex.android.data.model.ProgressRequest
import org.valdevex.android.data.model.ProgressResponse
import org.valdevex.android.data.model.ReadingProgressListResponse
import org.valdevex.android.data.model.RegisterRequest
import org.valdevex.android.data.model.ViewerStatusResponse
import org.valdevex.android.data.model.WantToReadResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ValdevexApi {
    @POST("login")
    suspend fun login(@Body request: LoginRequest): AuthResponse

    @POST("register")
    suspend fun register(@Body request: RegisterRequest): AuthResponse

    @POST("logout")
    suspend fun logout()

    @GET("me")
    suspend fun me(): MeResponse

    /**
     * Null filters are left out of the query string, while page and per_page are always sent. For
     * example, comics(query = "x") requests comics?q=x&page=1&per_page=24.
     */
    @GET("comics")
    suspend fun comics(
        @Query("q") query: String? = null,
        @Query("edition") edition: String? = null,
        @Query("series") series: String? = null,
        @Query("collection") collection: String? = null,
        @Query("sort") sort: String? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 24,
    ): ComicsResponse

    /**
     * The paged lists here, want-to-read, reading progress and comic requests send page=1 unless a
     * page is given.
     */
    @GET("favorites")
    suspend fun favorites(@Query("page") page: Int = 1): FavoritesResponse

    /**
     * Favorite state uses one path with two methods: POST adds and DELETE removes. Retrofit
     * path-encodes slug, so a slash inside it becomes %2F rather than a new segment.
     */
    @POST("comics/{slug}/favorite")
    suspend fun addFavorite(@Path("slug") slug: String)

    @DELETE("comics/{slug}/favorite")
    suspend fun removeFavorite(@Path("slug") slug: String)

    @GET("want-to-read")
    suspend fun wantToRead(@Query("page") page: Int = 1): WantToReadResponse

    /**
     * Want-to-read follows the same POST-adds, DELETE-removes pattern as favorites.
     */
    @POST("comics/{slug}/want-to-read")
    suspend fun addWantToRead(@Path("slug") slug: String)

    @DELETE("comics/{slug}/want-to-read")
    suspend fun removeWantToRead(@Path("slug") slug: String)

    @GET("reading-progress")
    suspend fun readingProgress(@Query("page") page: Int = 1): ReadingProgressListResponse

    @GET("comics/{slug}/viewer-status")
    suspend fun viewerStatus(@Path("slug") slug: String): ViewerStatusResponse

    @POST("comics/{slug}/open")
    suspend fun openReader(@Path("slug") slug: String): OpenReaderResponse

    @PUT("comics/{slug}/reading-progress")
    suspend fun saveProgress(
        @Path("slug") slug: String,
        @Body request: ProgressRequest,
    ): ProgressResponse

    @GET("comics/{slug}")
    suspend fun comic(@Path("slug") slug: String): ComicDetailResponse

    @GET("editions")
    suspend fun editions(): CatalogListResponse

    /**
     * per_page defaults to 100 here, not the 24 used by comics, and it is always sent.
     */
    @GET("series")
    suspend fun series(
        @Query("edition") edition: String? = null,
        @Query("per_page") perPage: Int = 100,
    ): CatalogListResponse

    /**
     * Either filter may be null and is then omitted, so both null asks for all collections.
     */
    @GET("collections")
    suspend fun collections(
        @Query("edition") edition: String? = null,
        @Query("series") series: String? = null,
        @Query("per_page") perPage: Int = 100,
    ): CatalogListResponse

    @GET("comic-requests")
    suspend fun comicRequests(@Query("page") page: Int = 1): ComicRequestsResponse

    @POST("comic-requests")
    suspend fun createComicRequest(@Body request: ComicRequestPayload): ComicRequestResponse

    @POST("comics/{slug}/report")
    suspend fun reportComic(
        @Path("slug") slug: String,
        @Body request: ComicReportPayload,
    ): ComicReportResponse
}
