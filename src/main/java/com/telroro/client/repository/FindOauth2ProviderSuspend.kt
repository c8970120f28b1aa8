/*
 * Bundles an optional user id, account id and email with an Oauth2State so that one invoke call
 * asks repo.api for an Oauth2 provider.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.Oauth2Provider

internal class FindOauth2ProviderSuspend(
    private val repo: RepositoryImpl,
    private val userId: Long?,
    private val accountId: Long?,
    private val email: String?,
    private val state: DirectoryRepository.Oauth2State,
) : suspend () -> ApiResponse<DataResponse<Oauth2Provider>> {
    override suspend fun invoke(): ApiResponse<DataResponse<Oauth2Provider>> {
        // Only the state's inner state value goes to the api, not the Oauth2State object itself,
        // and the three nullable arguments are passed as they are.
        return repo.api.findOauth2Provider(userId, accountId, email, state.state)
    }
}
