/*
 * Wraps a RepositoryImpl and an Oauth2Result as a no-argument suspend function, so calling it
 * later runs signIn0 with that OAuth2 result.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.SimpleResponse
import com.telroro.client.oauth2.Oauth2Result

private class SignInOauth2Suspend(
    private val impl: RepositoryImpl,
    private val oauth2Result: Oauth2Result) : suspend () -> ApiResponse<SimpleResponse>
{
    override suspend fun invoke(): ApiResponse<SimpleResponse> {
        return impl.signIn0(oauth2Result)
    }
}
