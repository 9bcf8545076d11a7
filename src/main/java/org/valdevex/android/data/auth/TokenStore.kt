/*
 * Persists the bearer token in a private preferences file and mirrors it in a StateFlow, so
 * token() answers from memory and collectors see every save and clear.
 */
package org.valdevex.android.data.auth

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the API token on the device; tokenFlow emits the stored token and every change to it.
 */
class TokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("valdevex_auth", Context.MODE_PRIVATE)
    /**
     * Read once at construction; later writes go through save and clear, which update the
     * preferences and this flow together.
     */
    private val token = MutableStateFlow(prefs.getString(KEY_TOKEN, null))
    val tokenFlow: Flow<String?> = token.asStateFlow()

    fun token(): String? = token.value

    fun save(value: String) {
        prefs.edit().putString(KEY_TOKEN, value).apply()
        token.value = value
    }

    fun clear() {
        prefs.edit().remove(KEY_TOKEN).apply()
        token.value = null
    }

    private companion object {
        const val KEY_TOKEN = "token"
    }
}
