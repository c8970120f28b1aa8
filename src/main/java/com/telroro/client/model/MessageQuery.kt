/*
 * Holds the mutable criteria for a message search. Every field has a default, so an empty query
 * can be built, encoded and decoded with no arguments.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * filteredBefore uses NullableDateTimeSerializer, so a set timestamp is stored as a string.
 */
@Serializable
data class MessageQuery(
    var searchParam: String? = null,
    var accountId: Long? = null,
    @Serializable(with = NullableDateTimeSerializer::class)
    var filteredBefore: DateTime? = null,
    var classifications: Set<MessageInfo.Classification> = emptySet(),
    var showDelivered: Boolean = false,
    var showReported: Boolean = false,
    var filterBlocked: Boolean = false,
    var includeSubject: Boolean = false,
    var includeText: Boolean = false
)
