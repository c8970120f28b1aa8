/*
 * Captures an account id so that a later invoke call removes that account through the repository's
 * api and returns the response unchanged.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.SimpleResponse

    internal class DeleteAccountSuspend(
        private val repo: RepositoryImpl,
        private val accountId: Long,
    ) : suspend () -> ApiResponse<SimpleResponse> {
        override suspend fun invoke(): ApiResponse<SimpleResponse> {
            return repo.api.deleteAccount(accountId)
        }
    }
