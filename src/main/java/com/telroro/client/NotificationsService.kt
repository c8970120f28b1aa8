/*
 * Push handling contract: tokens come back through a callback carrying NotificationsTokenResult,
 * and received notifications return a Boolean.
 */
package com.telroro.client

interface NotificationsService {
    suspend fun hasPermission(): Boolean

    fun retrieveToken(completion: (NotificationsTokenResult) -> Unit)
    fun onNewToken(token: String)
    fun onNotificationReceived(
        notificationPresentation: NotificationPresentation?,
        data: Map<String, String>
    ): Boolean
}
