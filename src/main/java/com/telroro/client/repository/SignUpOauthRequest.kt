/*
 * Registers an account through an OAuth2 provider as a deferred suspend call. On a successful
 * response it saves the OAuth2 tokens with the returned auth as the stored credentials and then
 * refreshes start info. On failure it returns the response without touching settings.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.User
import com.telroro.client.oauth2.Oauth2Result

internal class SignUpOauthRequest(
    private val impl: RepositoryImpl,
    private val oauth2Result: Oauth2Result,
    private val refreshToken: String,
    private val email: String,
    private val tz: String
) : suspend () -> ApiResponse<DataResponse<User>>{
    override suspend fun invoke(): ApiResponse<DataResponse<User>> {
        val response = impl.api.signUp(
            oauth2Result.providerId.id,
            STATE_SIGNUP,
            refreshToken,
            email,
            tz,
            null,
            null
        )
        if (!response.response.success) {
            return response
        }
        // The refresh token sent to signUp is the constructor argument, while the one stored here
        // comes from oauth2Result, so the two can differ.
        impl.settings().credentials = Oauth2Credentials(
            email,
            oauth2Result.idToken,
            oauth2Result.accessToken,
            oauth2Result.refreshToken,
            oauth2Result.providerId.id,
            oauth2Result.providerData,
            response.response.auth
        )
        impl.refreshStartInfo()
        return response
    }
}
