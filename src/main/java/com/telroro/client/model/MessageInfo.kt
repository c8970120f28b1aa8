/*
 * Holds one message record for kotlinx.serialization, with a default on every property so a
 * decoded payload may leave out any field. The three date fields use NullableDateTimeSerializer,
 * and the nested Classification enum types reportedClassification and clazz.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * Because every constructor parameter has a default, MessageInfo() builds an empty record, and
 * kotlinx treats each field as optional when decoding.
 */
@Serializable
data class MessageInfo(
    val id: Long? = null,
    val userId: Long? = null,
    val accountId: Long? = null,
    val from: String? = null,
    val senderName: String? = null,
    val to: String? = null,
    val subject: String? = null,
    val content: String? = null,
    @Serializable(with = NullableDateTimeSerializer::class) val messageDate: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class) val filteredDate: DateTime? = null,
    @Serializable(with = NullableDateTimeSerializer::class) val reportedDate: DateTime? = null,
    val classification: Int? = null,
    val reportedClassification: Classification? = null,
    val clazz: Classification? = null,
    val confidence: Double = 0.0,
    val pending: Boolean = false,
    val newsletter: Boolean = false,
    val blacklisted: Boolean = false,
    val whitelisted: Boolean = false,
    val serverBlacklisted: Boolean = false,
    val archived: Boolean = false,
    val blacklistedSenders: List<String> = listOf(),
    val whitelistedSenders: List<String> = listOf(),
    val senderStillBlacklisted: Boolean = false,
    val senderStillWhitelisted: Boolean = false,
    val virusName: String? = null,
    val reportHistory: List<ReportHistoryItem> = listOf()
) {
    /**
     * kotlinx encodes these constants by their names, so renaming one changes the values read and
     * written for reportedClassification and clazz.
     */
    enum class Classification {
        Ok, Spam, Virus, Newsletter
    }
}
