/*
 * Blacklists one address through a single call on the repository's api and hands back the response
 * carrying the user data unchanged.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.User

internal class BlacklistRequest(
    private val repository: RepositoryImpl,
    private val address: String
) {

    suspend operator fun invoke(): ApiResponse<DataResponse<User>> {
        return repository.api.blacklist(address = address)
    }
}
