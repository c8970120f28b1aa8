/*
 * Holds one OAuth2 provider's settings for serialization.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * All fields default to null, so decoded input may omit any.
 */
@Serializable
data class Oauth2Provider (
    var name: String? = null,
    var clientApiKey: String? = null,
    var clientId: String? = null,
    var emailScope: String? = null,
    var profileScope: String? = null
)
