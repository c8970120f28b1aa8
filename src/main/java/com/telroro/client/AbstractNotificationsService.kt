/*
 * Handles push tokens and incoming notifications. A new token is stored in local settings. A
 * notification's "payload" data entry is decoded as JSON into a NotificationPayload. Decoded
 * payloads are skipped if their id matches one of the last ten received. Pings are answered
 * through the api and go no further, and any other payload becomes the pending notification. The
 * Boolean result is true for a stored payload, or for a message with a presentation but no usable
 * payload.
 */
package com.telroro.client

import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.repository.api.Api
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

abstract class AbstractNotificationsService(
    loggerFactory: LoggerFactory,
    private val localSettingsRepository: LocalSettingsRepository,
    private val transientAppDataRepository: TransientAppDataRepository,
    private val api: Api,
) : NotificationsService {
    protected val log by lazy { loggerFactory.create(this::class.simpleName!!) }

    /**
     * Extra JSON fields are ignored instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // Ids of recently received payloads, used to ignore payloads received twice
    private val recentMessageIds = mutableListOf<String>()

    override fun onNewToken(token: String) {
        // Always save the notifications token
        log.info { "onNewToken: $token" }
        localSettingsRepository.notificationsToken = NotificationsToken(token)
    }

    override fun onNotificationReceived(
        notificationPresentation: NotificationPresentation?,
        data: Map<String, String>,
    ): Boolean {
        log.debug { "onNotification: notificationPresentation=$notificationPresentation, data=$data" }
        // A missing "payload" key and a decode failure both give null here.
        val payload = data["payload"]?.let { s ->
            runCatching {
                json.decodeFromString(NotificationPayload.serializer(), s)
            }.onFailure {
                log.error(it) { "Failed to decode payload JSON: $s" }
            }.getOrNull()
        }

        if (payload == null) {
            // Let the OS handle it
            return notificationPresentation != null
        }

        //
        // Ensure no duplicates
        //
        if (payload.id in recentMessageIds) {
            log.info { "Ignoring $payload with id which has already been received" }
            return false
        }
        recentMessageIds.add(payload.id)
        // Keeps only the ten newest ids, dropping the oldest first. With ids 1 to 10 stored,
        // receiving 11 evicts 1, so a later repeat of 1 is accepted again.
        while (recentMessageIds.size > 10) {
            recentMessageIds.removeFirst()
        }

        if (payload is NotificationPayload.Ping) {
            runCatching {
                // Blocks the calling thread until the pong call completes. A failure is only
                // logged, and the ping still returns false.
                runBlocking {
                    api.pong(
                        id = payload.id,
                        timestamp = payload.timestamp,
                        body = payload.body,
                    )
                }
            }.onFailure {
                log.error(it) { "Failed to respond to $payload" }
            }
            // Ping pong is not handled any further
            return false
        }

        // Store the payload as pending without modifying any live data
        transientAppDataRepository.pendingNotification = payload

        return true
    }

    override suspend fun hasPermission(): Boolean {
        // Permission is read from local settings rather than asked for here.
        return localSettingsRepository.areSystemNotificationsEnabled()
    }
}
