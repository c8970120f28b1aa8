/*
 * Serializable record of stored payment details, plus a check for whether the method is expiring.
 * Dibs methods always are, methods without a positive expiry month and year never are, and the
 * rest compare their expiry with next month.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethod(
        val provider: PaymentProvider? = null,
        val cardNumber: String? = null,
        val cardType: String? = null,
        val expiryMonth: Int = 0,
        val expiryYear: Int = 0,
        val payerEmail: String? = null,
        val payerId: String? = null,
        val recurringEnabled: Boolean = false,
        @Serializable(with = NullableDateTimeSerializer::class)
        val lastChargeFailedTime: DateTime? = null,
) {
    enum class PaymentProvider {
        giro,
        dibs,
        paypal,
        stripe
    }
}

fun PaymentMethod.isExpiring(now: DateTime = DateTime.now()): Boolean = when {
    provider == PaymentMethod.PaymentProvider.dibs -> {
        // Dibs payment methods always count as expiring
        true
    }
    expiryYear > 0 && expiryMonth > 0 -> {
        val nextMonth = now.yearMonth.nextMonth
        // Years 25 and 2025 both give 2025. With now in March 2025, next month is April 2025, so a
        // 4/25 card counts as expiring.
        val cardExpiration = YearMonth(expiryYear % 2000 + 2000, expiryMonth)
        nextMonth >= cardExpiration
    }
    else -> false
}
