/*
 * Carries a user's profile, customer link, roles and sender filter lists as one serializable data
 * class whose fields all have defaults.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * Decoding tolerates omitted keys, leaving strings and objects null, sets empty and both flags
 * false.
 */
@Serializable
data class User(
    var id: Long? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var displayName: String? = null,
    var login: String? = null,
    var customer: Customer? = null,
    var preferences: UserPreferences? = null,
    var roles: Set<Role> = setOf(),
    var activated: Boolean = false,
    var newsletterFilterEnabled: Boolean = false,
    var blacklistedSenders: Set<String> = setOf(),
    var whitelistedSenders: Set<String> = setOf()
)
