/*
 * Creates an account for a user from explicit server settings, passing every constructor value
 * unchanged to the API's createAccount call and returning its response.
 */
package com.telroro.client.repository

import com.telroro.client.model.Account
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse

internal class CreateAccountRequest(
    private val repository: RepositoryImpl,
    private val userId: Long,
    private val email: String,
    private val password: String,
    private val protocolName: String,
    private val login: String,
    private val host: String,
    private val port: Int,
    private val encrypted: Boolean
) {

    suspend operator fun invoke(): ApiResponse<DataResponse<Account>> {
        // Unlike the OAuth2 path, the login is given separately from the email, and a password
        // takes the place of a refresh token.
        return repository.api.createAccount(
            userId = userId,
            email = email,
            password = password,
            protocolName = protocolName,
            login = login,
            host = host,
            port = port,
            encrypted = encrypted
        )
    }
}
