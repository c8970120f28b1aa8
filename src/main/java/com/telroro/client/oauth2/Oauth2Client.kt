/*
 * Declares the callback-based contract that each OAuth 2 provider client implements, plus the set
 * of supported providers. Each of the three sign-in calls takes success and error callbacks and
 * returns an Oauth2Operation, which the caller keeps so it can dispose of the pending request.
 * ProviderId maps stored string ids, including superseded legacy ids, back to a provider and
 * builds that provider's PKCE proxy endpoints from its id.
 */
package com.telroro.client.oauth2

import com.telroro.client.Urls

interface Oauth2Client {
    val providerId: ProviderId

    fun authenticate(
        emailHint: String? = null,
        requireEmailAccess: Boolean = false,
        onSuccess: (Oauth2Result) -> Unit,
        onError: (Throwable) -> Unit
    ): Oauth2Operation

    fun requestEmailAccess(
        emailHint: String?,
        onSuccess: (Oauth2Result) -> Unit,
        onError: (Throwable) -> Unit
    ): Oauth2Operation

    fun reauthenticate(
        lastResult: Oauth2Result,
        onSuccess: (Oauth2Result) -> Unit,
        onError: (Throwable) -> Unit
    ): Oauth2Operation

    fun signOut(email: String)

    enum class ProviderId(
        val id: String,
        val displayName: String,
        val isEmailAccessSupported: Boolean,
        val supersedes: Set<String> = setOf()
    ) {
        // Legacy ids go in supersedes; only Microsoft lists one, so fromLegacyString("windows")
        // returns Microsoft.
        Google("google", "Google", isEmailAccessSupported = false),
        Microsoft("microsoft", "Microsoft", isEmailAccessSupported = true, setOf("windows")),
        Yahoo("yahoo", "Yahoo", isEmailAccessSupported = true),
        AOL("aol", "AOL", isEmailAccessSupported = true),
        Apple("apple", "Apple", isEmailAccessSupported = false);

        val pkceProxyAuthEndpoint: String get() = Urls.pkceProxyAuthEndpoint(id)
        val pkceProxyTokenEndpoint: String get() = Urls.pkceProxyTokenEndpoint(id)

        companion object {
            // Matches the exact id only, so "Google" throws while "google" returns Google;
            // isProviderId is the check that does not throw.
            fun fromString(s: String): ProviderId = values().find { it.id == s }
                ?: throw IllegalArgumentException("Unsupported Oauth2 provider: $s")

            fun isProviderId(s: String?): Boolean = s != null &&
                    values().any { it.id == s }

            fun fromLegacyString(s: String): ProviderId = values().find { s in it.supersedes }
                ?: throw IllegalArgumentException("Unrecognized legacy Oauth2 provider: $s")

            fun isLegacyProviderId(s: String?): Boolean = s != null &&
                    values().any { s in it.supersedes }
        }
    }
}
