/*
 * Holds one customer account as a kotlinx-serialization data class, with both date fields passing
 * through NullableDateTimeSerializer; every property is mutable and has a default.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * Because every property has a default, keys absent from the input decode to null, zero or false
 * rather than failing.
 */
@Serializable
data class Customer(
    var id: Long? = null,
    var name: String? = null,
    var customerNumber: String? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    var signupTime: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    var expireDate: DateTime? = null,
    var accountLimit: Int = 0,
    var status: Status? = null,
    var contactUserFirstName: String? = null,
    var contactUserLastName: String? = null,
    var invoiceInformation: InvoiceInformation? = null,
    var accountCount: Int? = null,
    var manualBillingAllowed: Boolean = false,
    var recurringPaymentsAllowed: Boolean = false,
    var storeKitPaymentActive: Boolean = false,
    var type: String? = null,
    var typeDisplayName: String? = null,
    var proxyEnabled: Boolean = false,
    var multiUser: Boolean = false,
    var domainFilteringEnabled: Boolean = false,
    var suspended: Boolean = false,
    var paymentMethod: PaymentMethod? = null
) {
    /**
     * Enums are decoded by constant name, so any other name fails under default Json settings.
     */
    enum class Status {
        TRIAL, EXPIRED, NORMAL
    }
}
