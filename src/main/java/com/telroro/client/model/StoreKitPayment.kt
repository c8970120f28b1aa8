/*
 * Describes a payment by customer, product and currency, with the price decoded by a custom
 * serializer.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

@Serializable
data class StoreKitPayment (
    val customer: Customer,
    @Serializable(with = PriceFromFormattedCurrencySerializer::class)
    val price: Double,
    val currency: String,
    val product: Product
)
