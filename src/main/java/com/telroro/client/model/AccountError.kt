package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * Error reported for an account, with an optional message and the time it occurred.
 */
@Serializable
data class AccountError(
    val message: String? = null,
    val type: ErrorType,
    val time: DateTime,
) {
    /**
     * Enum that defines the different error types.
     */
    enum class ErrorType {
        /**
         * Constants serialize by name, so renaming one changes the wire value and breaks decoding
         * existing data.
         */
        Connection,
        Authentication,
        Oauth2TokenError,
        ConnectionRefused,
        ConnectionLost,
        DomainMxNotConfigured,
        Locked
    }
}
