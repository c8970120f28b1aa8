/*
 * Declares suspend operations for reading and changing messages: paged listing and searching
 * driven by a MessageQuery, reporting a message with a classification, and emptying, bulk-deleting
 * or restoring messages. Every call suspends, so callers must run inside a coroutine.
 */
package com.telroro.client.repository

import com.telroro.client.model.DateTime
import com.telroro.client.model.MessageInfo
import com.telroro.client.model.MessageQuery
import com.telroro.client.model.SearchResult

interface MessagesRepository {
    suspend fun list(
        query: MessageQuery, startIndex: Int, maxItems: Int
    ): SearchResult<MessageInfo>
    suspend fun list(
        query: MessageQuery, filteredBefore: DateTime?, startIndex: Int, maxItems: Int
    ): SearchResult<MessageInfo>
    suspend fun search(
        query: MessageQuery, pageSize: Int, prefetchDistance: Int
    ): SearchResult<MessageInfo>
    suspend fun report(
        id: Long, clazz: MessageInfo.Classification, release: Boolean, confirmedNotVirus: Boolean
    ): MessageInfo
    suspend fun empty(archived: Boolean, accountId: Long?)
    /**
     * Takes and returns collections of Long message ids.
     */
    suspend fun batchDelete(ids: Collection<Long>): Collection<Long>
    suspend fun undelete(id: Long)
}
