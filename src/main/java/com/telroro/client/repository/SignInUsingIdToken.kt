/*
 * Holds an Api and forwards the four sign-in values unchanged to signInUsingIdToken, returning its
 * response as is without any checks or state.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.SimpleResponse
import com.telroro.client.repository.api.Api

private class SignInUsingIdToken(
    private val api: Api) {
    suspend operator fun invoke(username: String, password: String, idToken: String, providerId: String): ApiResponse<SimpleResponse> {
        return api.signInUsingIdToken(username, password, idToken, providerId)
    }
}
