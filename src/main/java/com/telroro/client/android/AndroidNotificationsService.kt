/*
 * Sets up the app's Android notification channels and supplies the push-messaging token to the
 * shared notification logic it extends. On construction it registers a default and a
 * high-importance channel, but only on Android 8.0 (API 26) and above. getChannelId then maps
 * whatever channel id an incoming notification names onto one of those two. retrieveToken asks
 * Firebase Cloud Messaging for the registration token and reports the outcome through the
 * completion callback as Success or Failure.
 */
package com.telroro.client.android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessaging
import com.telroro.client.AbstractNotificationsService
import com.telroro.client.LoggerFactory
import com.telroro.client.NotificationsToken
import com.telroro.client.NotificationsTokenResult
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.repository.api.Api

class AndroidNotificationsService(
    loggerFactory: LoggerFactory,
    localSettingsRepository: LocalSettingsRepository,
    transientAppDataRepository: TransientAppDataRepository,
    api: Api,
    private val application: TelroroApplication
) : AbstractNotificationsService(
    loggerFactory, localSettingsRepository, transientAppDataRepository, api) {

    /**
     * Runs during construction, after the superclass constructor, so both channels exist before
     * any notification is posted through this service.
     */
    init {
        (configureChannels())
    }

    private fun configureChannels() {
        // Channels only exist from API 26; on older versions nothing is created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val defaultChannel =
                NotificationChannel(
                    application.getString(R.string.notifications_default_importance_channel_id),
                    application.getString(R.string.android_notifications_default_importance_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT)

            val highPriorityChannel = NotificationChannel(
                application.getString(R.string.notifications_high_importance_channel_id),
                application.getString(R.string.android_notifications_high_importance_channel_name),
                NotificationManager.IMPORTANCE_HIGH)

            val notificationManager = NotificationManagerCompat.from(application)

            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every construction does not pile up channels.
            notificationManager.createNotificationChannel(defaultChannel)
            notificationManager.createNotificationChannel(highPriorityChannel)

            log.debug { "Configured channel '${defaultChannel.id}' with name '${defaultChannel.name}'" }
            log.debug { "Configured channel '${highPriorityChannel.id}' with name '${highPriorityChannel.name}'" }

        }
    }

    /**
     * Resolves the channel to post on. Null gives the default channel and an exact known id is
     * kept. Any other id containing "high" maps to the high-importance channel, and everything
     * else falls back to the default. Example: "urgent_high" becomes the high-importance id, while
     * "promo" becomes the default id.
     */
    fun getChannelId(channelIdFromNotification: String?): String {
        val defaultChannelId = application.getString(R.string.notifications_default_importance_channel_id)
        val highPriorityChannelId = application.getString(R.string.notifications_high_importance_channel_id)

        if (channelIdFromNotification == null) {
            return defaultChannelId
        }

        val knownChannels = setOf(defaultChannelId, highPriorityChannelId)

        if (knownChannels.contains(channelIdFromNotification)) {
            return channelIdFromNotification
        }

        // Case-sensitive substring check, so an id containing only "HIGH" does not match and goes
        // to the default channel.
        if (channelIdFromNotification.contains("high")) {
            return highPriorityChannelId
        }

        return defaultChannelId
    }

    /**
     * Each branch calls completion once and then stops. On failure, a missing exception is still
     * logged, as an empty Throwable, and is reported with the message "Unknown failure".
     */
    override fun retrieveToken(completion: (NotificationsTokenResult) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                log.error(task.exception ?: Throwable()) { "Fetching FCM registration token failed" }
                completion(NotificationsTokenResult.Failure(task.exception?.message ?: "Unknown failure"))
                return@addOnCompleteListener
            }

            completion(NotificationsTokenResult.Success(NotificationsToken(task.result)))
        }
    }
}
