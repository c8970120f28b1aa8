/*
 * This extension forwards the address to api.whitelist and returns the raw response without
 * unwrapping or retrying.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.User

@Suppress("BlockingMethodInNonBlockingContext")
private suspend fun RepositoryImpl.whitelistRequest(address: String): ApiResponse<DataResponse<User>> {
    return api.whitelist(address = address)
}
