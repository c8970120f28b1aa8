/*
 * Saves an OAuth-linked account by passing its ids, its email, and the OAuth2 provider and refresh
 * token to api.saveAccount.
 */
package com.telroro.client.repository

import com.telroro.client.model.Account
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.oauth2.Oauth2Result

internal suspend fun RepositoryImpl.saveAccountWithOauth(
    account: Account,
    oauth2Result: Oauth2Result
): ApiResponse<DataResponse<Account>> {
    // The !! checks throw before any request is made if id, userId or refreshToken is null.
    return api.saveAccount(
        id = account.id!!,
        userId = account.userId!!,
        providerName = oauth2Result.providerId.id,
        refreshToken = oauth2Result.refreshToken!!,
        email = account.email,
        state = STATE_SAVE_ACCOUNT
    )
}
