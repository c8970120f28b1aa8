/*
 * Holds the arguments for emptying messages and sends them to repo.api.emptyMessages only when the
 * object is invoked.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.SimpleResponse

    internal class EmptySuspend(
        private val repo: RepositoryImpl,
        private val archived: Boolean,
        private val accountId: Long?,
    ) : suspend () -> ApiResponse<SimpleResponse> {
        override suspend fun invoke(): ApiResponse<SimpleResponse> {
            // A null accountId is passed through as it is, not replaced.
            return repo.api.emptyMessages(archived, accountId)
        }
    }
