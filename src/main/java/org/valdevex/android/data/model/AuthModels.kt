/*
 * Serializable bodies of the auth calls: login and register both decode into AuthResponse, whose
 * token AuthRepository saves, while the me call decodes into MeResponse.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.Serializable

/**
 * Sent to login; both fields are required.
 */
@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
)

/**
 * Sent to register; the server signs the new account in at once.
 */
@Serializable
data class RegisterRequest(
    val name: String,
    val email: String,
    val password: String,
)

/**
 * Login and register answer with the token to send as Bearer and the signed-in user.
 */
@Serializable
data class AuthResponse(
    val token: String,
    val user: UserDto,
)

/**
 * email defaults to null, so a user object without that key still decodes.
 */
@Serializable
data class UserDto(
    val id: Long,
    val name: String,
    val email: String? = null,
)

/**
 * The signed-in user sits under a "data" key.
 */
@Serializable
data class MeResponse(
    val data: UserDto,
)
