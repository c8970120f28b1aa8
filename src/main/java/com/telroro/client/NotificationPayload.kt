/*
 * Models incoming notifications as a closed set of serializable subtypes, each identified on the
 * wire by its SerialName and sharing an id and a timestamp.
 */
package com.telroro.client

import com.telroro.client.model.DateTime
import com.telroro.client.model.IsoDateTimeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
sealed class NotificationPayload {
    abstract val id: String
    /**
     * Each subtype applies IsoDateTimeSerializer to its own override, so the timestamp's wire
     * format is set per subtype.
     */
    abstract val timestamp: DateTime

    // Local receive time; not part of the serialized form.
    @Transient
    val arrivalTime: DateTime = DateTime.now()

    @Serializable
    @SerialName("Ping")
    data class Ping(
        override val id: String,
        @Serializable(IsoDateTimeSerializer::class)
        override val timestamp: DateTime,
        val body: String,
    ) : NotificationPayload()

    @Serializable
    @SerialName("SubscriptionIssue")
    data class SubscriptionIssue(
        override val id: String,
        @Serializable(IsoDateTimeSerializer::class)
        override val timestamp: DateTime,
    ) : NotificationPayload()

    /**
     * Data class equality covers only constructor properties, so payloads with equal fields are
     * equal even when their arrival times differ.
     */
    @Serializable
    @SerialName("FilteringIssue")
    data class FilteringIssue(
        override val id: String,
        @Serializable(IsoDateTimeSerializer::class)
        override val timestamp: DateTime,
        val accountId: Long,
    ) : NotificationPayload()
}
