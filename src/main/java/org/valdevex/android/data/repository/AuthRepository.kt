/*
 * Auth calls with TokenStore as the one place the token goes: login and register trim names and
 * emails but send the password as typed, save the returned token, then return the user; logout
 * always ends with the token gone locally.
 */
package org.valdevex.android.data.repository

import org.valdevex.android.data.api.ValdevexApi
import org.valdevex.android.data.auth.TokenStore
import org.valdevex.android.data.model.LoginRequest
import org.valdevex.android.data.model.RegisterRequest
import org.valdevex.android.data.model.UserDto

class AuthRepository(
    private val api: ValdevexApi,
    private val tokenStore: TokenStore,
) {
    /**
     * If the call throws, also is skipped, so nothing is saved and the exception reaches the
     * caller.
     */
    suspend fun login(email: String, password: String): UserDto =
        api.login(LoginRequest(email.trim(), password)).also { tokenStore.save(it.token) }.user

    suspend fun register(name: String, email: String, password: String): UserDto =
        api.register(RegisterRequest(name.trim(), email.trim(), password)).also { tokenStore.save(it.token) }.user

    suspend fun me(): UserDto = api.me().data

    /**
     * The token is cleared on the device even when the server call fails.
     */
    suspend fun logout() {
        runCatching { api.logout() }
        tokenStore.clear()
    }
}
