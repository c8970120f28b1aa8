/*
 * Turns a MessageQuery plus paging values into a deferred message search: invoke maps the query's
 * fields onto the positional arguments of repo.api.searchMessages and returns its paged result.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.DateTime
import com.telroro.client.model.MessageInfo
import com.telroro.client.model.MessageQuery
import com.telroro.client.model.SearchResult
import com.telroro.client.nullIfEmpty

    internal class ListSuspend(
        private val repo: RepositoryImpl,
        private val query: MessageQuery,
        private val startIndex: Int,
        private val maxItems: Int,
        private val filteredBefore: DateTime?,
    ) : suspend () -> ApiResponse<DataResponse<SearchResult<MessageInfo>>> {
        override suspend fun invoke(): ApiResponse<DataResponse<SearchResult<MessageInfo>>> {
            // The arguments are positional, so their order must match searchMessages; startIndex
            // and maxItems choose the page, the boolean and numeric literals stay fixed for every
            // call, and searchParam goes through nullIfEmpty before it is sent.
            return repo.api.searchMessages(
                false,
                query.showReported,
                query.showDelivered,
                query.filterBlocked,
                0.0,
                0.0,
                startIndex,
                maxItems,
                query.accountId,
                1.0,
                1.0,
                query.searchParam.nullIfEmpty(),
                query.classifications,
                filteredBefore
            )
        }
    }
