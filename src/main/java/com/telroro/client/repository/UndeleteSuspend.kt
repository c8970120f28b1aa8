/*
 * Captures a message id so that invoking it later asks the Api to undelete that message, returning
 * the response unchanged.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.SimpleResponse

private class UndeleteSuspend(
    private val impl: RepositoryImpl,
    private val id: Long
) : suspend () -> ApiResponse<SimpleResponse>{
    override suspend fun invoke(): ApiResponse<SimpleResponse> = impl.api.undeleteMessage(id)
}
