/*
 * Creates an account for a user from the outcome of an OAuth2 sign-in in one API call.
 */
package com.telroro.client.repository

import com.telroro.client.model.Account
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.oauth2.Oauth2Result

internal class CreateAccountOauthRequest(
    private val repository: RepositoryImpl,
    private val userId: Long,
    private val oauth2Result: Oauth2Result
) {

    suspend operator fun invoke(): ApiResponse<DataResponse<Account>> {
        // The OAuth2 email doubles as the account login, and the provider is sent as
        // providerId.id.
        return repository.api.createAccount(
            id = userId,
            providerName = oauth2Result.providerId.id,
            refreshToken = oauth2Result.refreshToken,
            email = oauth2Result.email,
            accountLogin = oauth2Result.email
        )
    }
}
