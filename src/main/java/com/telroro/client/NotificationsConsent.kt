/*
 * Four consent states, marked serializable so kotlinx.serialization can encode them by name.
 */
package com.telroro.client

import kotlinx.serialization.Serializable

@Serializable
enum class NotificationsConsent {
    Undetermined,
    Granted,
    Postponed,
    Denied
}
