/*
 * Removes one address from the blacklist in a single API call, as the counterpart of
 * BlacklistRequest, and returns the user response unchanged.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.User

internal class DeblacklistRequest(
    private val repository: RepositoryImpl,
    private val address: String
) {

    suspend operator fun invoke(): ApiResponse<DataResponse<User>> {
        return repository.api.deblacklist(address = address)
    }
}
