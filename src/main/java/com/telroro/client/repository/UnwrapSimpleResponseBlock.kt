/*
 * Invoking it runs the wrapped suspend block and returns its ApiResponse of SimpleResponse as is,
 * adding nothing.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.SimpleResponse

private class UnwrapSimpleResponseBlock(private val block: suspend () -> ApiResponse<SimpleResponse>) : suspend () -> ApiResponse<SimpleResponse> {
    override suspend fun invoke(): ApiResponse<SimpleResponse> = block()
}
