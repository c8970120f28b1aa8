/*
 * Serializable push token whose timestamp defaults to DateTime.now() at construction and is
 * encoded with IsoDateTimeSerializer.
 */
package com.telroro.client

import com.telroro.client.model.DateTime
import com.telroro.client.model.IsoDateTimeSerializer
import kotlinx.serialization.Serializable

@Serializable
data class NotificationsToken(
    val token: String,
    @Serializable(IsoDateTimeSerializer::class)
    val timestamp: DateTime = DateTime.now()
)
