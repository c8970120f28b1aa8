/*
 * Holds startup data: the user, their accounts, a rating flag and an optional last-filtered time.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the input decode to those defaults.
 */
@Serializable
data class StartInfo(
    var user: User? = null,
    var accounts: List<Account> = emptyList(),
    val canRate: Boolean = false,
    @Serializable(with = NullableDateTimeSerializer::class)
    val lastFilteredTime: DateTime? = null
)
