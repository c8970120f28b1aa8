/*
 * Deletes the given message ids in one API call and returns the response, which holds a collection
 * of ids, as it comes.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.CollectionResponse

internal class BatchDeleteRequest(
    private val repository: RepositoryImpl,
    private val ids: Collection<Long>
) {

    suspend operator fun invoke(): ApiResponse<CollectionResponse<Long>> {
        return repository.api.batchDeleteMessages(messageIds = ids)
    }
}
