/*
 * Wraps a dewhitelist request for one address as a suspend function object, so nothing is sent
 * until invoke forwards the stored address to repo.api.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.User

    internal class DewhitelistSuspend(
        private val repo: RepositoryImpl,
        private val address: String,
    ) : suspend () -> ApiResponse<DataResponse<User>> {
        override suspend fun invoke(): ApiResponse<DataResponse<User>> {
            return repo.api.dewhitelist(address)
        }
    }
