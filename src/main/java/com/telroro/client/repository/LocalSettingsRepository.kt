/*
 * Declares the contract for device-local settings: identity and credential state, the
 * push-notification token and consent, first-open and rate-dialog timestamps, attribution data,
 * and per-message unlock flags. Callers learn about credential and token changes by registering
 * listeners instead of polling the properties.
 */
package com.telroro.client.repository

import com.telroro.client.NotificationsConsent
import com.telroro.client.NotificationsToken
import com.telroro.client.model.DateTime

@Suppress("TooManyFunctions")
interface LocalSettingsRepository {

    val isBackgroundRefreshAvailable: Boolean

    val deviceId: String

    var credentials: Credentials?
    fun hasCredentials(): Boolean
    fun addOnCredentialsChangedListener(onCredentials: (Credentials?) -> Unit)

    val firstOpenTime: DateTime?

    var notificationsToken: NotificationsToken?
    fun addOnNotificationsTokenChangedListener(onNotificationsToken: (notificationsToken: NotificationsToken) -> Unit)

    var notificationsConsent: NotificationsConsent?

    suspend fun areSystemNotificationsEnabled(): Boolean

    val hasSignedIn: Boolean

    var attributionData: AttributionData?

    fun setUnlocked(messageId: Long)
    fun isUnlocked(messageId: Long): Boolean

    /**
     * Unlock flags come in separate overloads for numeric and string message ids.
     */
    fun setUnlocked(messageId: String)
    fun isUnlocked(messageId: String): Boolean

    var lastRateDialogDisplayTime: DateTime
}
