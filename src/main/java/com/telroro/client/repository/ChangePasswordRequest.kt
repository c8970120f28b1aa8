/*
 * Changes the user's password through the API and rewrites the locally stored credentials so they
 * hold the new password, but only when the server reports success. The response is returned
 * whether or not it succeeded.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.SimpleResponse

internal class ChangePasswordRequest(
    private val repository: RepositoryImpl,
    private val currentPassword: String,
    private val newPassword: String,
    private val newPasswordConfirm: String
) {

    suspend operator fun invoke(): ApiResponse<SimpleResponse> {
        val response = repository.api.changePassword(
            oldPassword = currentPassword,
            newPassword = newPassword,
            newPasswordConfirm = newPasswordConfirm
        )
        // Keep the stored credentials in sync with the new password
        if (response.response.success) {
            val credentials = repository.localSettingsRepository.credentials
            // With no stored credentials nothing is saved, and a failed change leaves the stored
            // password untouched.
            if (credentials != null) {
                // Email and auth are kept.
                repository.localSettingsRepository.credentials = UsernamePasswordCredentials(
                    email = credentials.email,
                    password = newPassword,
                    auth = credentials.auth
                )
            }
        }
        return response
    }
}
