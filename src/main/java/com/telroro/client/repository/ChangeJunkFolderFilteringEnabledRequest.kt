/*
 * Turns junk-folder filtering on or off for one account in one API call.
 */
package com.telroro.client.repository

import com.telroro.client.model.Account
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse

internal class ChangeJunkFolderFilteringEnabledRequest(
    private val repository: RepositoryImpl,
    private val account: Account,
    private val enabled: Boolean
) {

    suspend operator fun invoke(): ApiResponse<DataResponse<Account>> {
        // account.id must be set, because a null id throws before any request is sent.
        return repository.api.changeJunkFolderFilteringEnabled(
            accountId = account.id!!,
            enabled = enabled
        )
    }
}
