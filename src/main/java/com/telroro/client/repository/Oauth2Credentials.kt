/*
 * Serializable OAuth2 credentials that carry the email, the provider name and whichever tokens
 * exist, and can be turned back into an Oauth2Result.
 */
package com.telroro.client.repository

import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.oauth2.Oauth2Result
import kotlinx.serialization.Serializable

@Serializable
class Oauth2Credentials(
    override val email: String,
    val idToken: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val provider: String,
    val providerData: String? = null,
    override val auth: String? = null): Credentials() {

    init {
        // Throws IllegalStateException when all three tokens are null.
        check(idToken != null || accessToken != null || refreshToken != null) {"At least one token property must be non-null"}
    }

    /**
     * Parses the provider string with ProviderId.fromString and passes the other fields through
     * unchanged.
     */
    fun toOauth2Result() =
        Oauth2Result(Oauth2Client.ProviderId.fromString(provider), email, idToken, accessToken, refreshToken, providerData)
}
