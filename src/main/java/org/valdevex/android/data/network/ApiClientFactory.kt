/*
 * Builds the API service: one OkHttp client whose interceptor adds a JSON Accept header and, when
 * a token exists, a Bearer header, behind Retrofit with a kotlinx.serialization converter that
 * skips unknown response keys.
 */
package org.valdevex.android.data.network

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.valdevex.android.data.api.ValdevexApi
import org.valdevex.android.data.auth.TokenStore
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

object ApiClientFactory {
    /**
     * The base URL comes from the valdevex.api.url system property and must end with a slash.
     */
    fun create(tokenStore: TokenStore): ValdevexApi {
        // error() throws IllegalStateException, so a missing property stops create before any
        // client is built.
        val baseUrl = System.getProperty("valdevex.api.url") ?: error("valdevex.api.url is not set")
        val json = Json { ignoreUnknownKeys = true }
        // The token is read on every request, not once here, so a token saved or cleared later
        // applies from the next call on.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder().header("Accept", "application/json")
                // Without a stored token the request goes out without Authorization.
                tokenStore.token()?.takeIf { it.isNotBlank() }?.let { request.header("Authorization", "Bearer $it") }
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ValdevexApi::class.java)
    }
}
