/*
 * Outcome of token retrieval: a token on success, or a textual failure reason.
 */
package com.telroro.client

sealed interface NotificationsTokenResult {
    data class Success(val token: NotificationsToken) : NotificationsTokenResult
    data class Failure(val reason: String) : NotificationsTokenResult
}
