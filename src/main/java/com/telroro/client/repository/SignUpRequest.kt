/*
 * Registers an account with email, password and server settings as a deferred suspend call. A
 * successful response stores username-password credentials carrying the returned auth and then
 * refreshes start info. Any other response is returned as is.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.User

internal class SignUpRequest(
    private val impl: RepositoryImpl,
    private val email: String,
    private val password: String?,
    private val login: String?,
    private val host: String?,
    private val port: Int,
    private val encrypted: Boolean,
    private val protocol: String?,
    private val tz: String
) : suspend () -> ApiResponse<DataResponse<User>> {
    override suspend fun invoke(): ApiResponse<DataResponse<User>> {
        val response = impl.api.signUp(
            email, password, login, host, port, encrypted, protocol, tz,
            null, null, "api"
        )
        if (response.response.success) {
            val auth = response.response.auth
            // password must be non-null whenever sign-up succeeds, or the non-null assertion
            // throws NullPointerException after the server has already accepted the account.
            impl.settings().credentials = UsernamePasswordCredentials(
                email,
                password!!,
                auth
            )
            impl.refreshStartInfo()
        }
        return response
    }
}
