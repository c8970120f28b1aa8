/*
 * Defers a subscription-extension call that carries a StoreKit receipt string; invoke forwards the
 * receipt unchanged to repo.api and returns the payment inside the api's response.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.StoreKitPayment

internal class ExtendSubscriptionSuspend(
    private val repo: RepositoryImpl,
    private val storeKitReceipt: String,
) : suspend () -> ApiResponse<DataResponse<StoreKitPayment>> {
    override suspend fun invoke(): ApiResponse<DataResponse<StoreKitPayment>> {
        return repo.api.extendSubscription(storeKitReceipt)
    }
}
