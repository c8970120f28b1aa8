/*
 * Holds an Api and passes username, password, refresh token and provider id straight to
 * signInUsingRefreshToken, returning that call's response without inspecting it.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.SimpleResponse
import com.telroro.client.repository.api.Api

private class SignInUsingRefreshToken(
    private val api: Api
) {
    suspend operator fun invoke(username: String, password: String, refreshToken: String, providerId: String): ApiResponse<SimpleResponse> {
        return api.signInUsingRefreshToken(username, password, refreshToken, providerId)
    }
}
