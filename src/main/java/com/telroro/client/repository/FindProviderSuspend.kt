/*
 * Stores an email address and, when invoked, asks repo.api.findProvider for the matching
 * EmailProvider, returning the api's response as is; constructing the object makes no call.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.EmailProvider

    internal class FindProviderSuspend(
        private val repo: RepositoryImpl,
        private val email: String,
    ) : suspend () -> ApiResponse<DataResponse<EmailProvider>> {
        override suspend fun invoke(): ApiResponse<DataResponse<EmailProvider>> {
            return repo.api.findProvider(email)
        }
    }
