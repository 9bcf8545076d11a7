/*
 * Wires the data layer by hand, with no injection framework. One TokenStore instance is shared by
 * the API client and by the auth and PDF repositories, and one ValdevexApi instance is shared by
 * all three repositories.
 */
package org.valdevex.android.data

import android.content.Context

import org.valdevex.android.data.api.ValdevexApi
import org.valdevex.android.data.auth.TokenStore
import org.valdevex.android.data.network.ApiClientFactory
import org.valdevex.android.data.repository.AuthRepository
import org.valdevex.android.data.repository.ComicRepository
import org.valdevex.android.data.repository.PdfRepository

class AppContainer(context: Context) {
    val tokenStore: TokenStore = TokenStore(context)
    /**
     * Each property is built from those declared above it, so this order has to stay.
     */
    val api: ValdevexApi = ApiClientFactory.create(tokenStore)
    val authRepository: AuthRepository = AuthRepository(api, tokenStore)
    val comicRepository: ComicRepository = ComicRepository(api)
    val pdfRepository: PdfRepository = PdfRepository(context, api, tokenStore)
}
