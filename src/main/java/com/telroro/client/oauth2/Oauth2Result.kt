package com.telroro.client.oauth2

import co.touchlab.stately.concurrency.AtomicBoolean
import com.telroro.client.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.JsonPrimitive

data class Oauth2Result(
    // Identifies the provider that produced this result
    val providerId: Oauth2Client.ProviderId,
    val email: String,
    val idToken: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    // Used to store any data associated with this result.
    val providerData: String? = null,
) {
    companion object {
        // Marks claims that are not primitive values, so they can be filtered out
        private val Undefined = Any()

        // Flag to trigger the expiration of the idToken issued during next login.
        private val expireNextIdTokenHolder = AtomicBoolean(false)
        /**
         * The atomic backing lets a flag set on one thread be seen by a login on another.
         */
        var expireNextIdToken: Boolean
            get() = expireNextIdTokenHolder.value
            set(value) { expireNextIdTokenHolder.value = value }

        // Get claims from the id token. Returns an empty map if the operation fails (e.g. invalid
        // tokens) instead of crashing. Only primitive claims are included.
        fun getIdTokenClaims(idToken: String): Map<String, Any?> {
            return runCatching {
                // The payload is the second dot-separated segment. A token with no dot makes
                // first() throw, which yields the empty map.
                val idTokenPayload = idToken.split(".").drop(1).first()
                // The payload segment is decoded to bytes and then read as UTF-8 JSON text.
                val idTokenJson = Base64.decode(idTokenPayload, 8).decodeToString()
                Json {}.parseToJsonElement(idTokenJson).jsonObject
                    .mapValues {
                        // Objects and arrays are not primitives, so they get the marker and are
                        // dropped by the filter below.
                        val primitive = it.value as? JsonPrimitive ?: return@mapValues Undefined
                        // Booleans are tried first, then Long, then Double, so 3 becomes Long 3
                        // and 1.5 becomes Double 1.5.
                        if (primitive.isString) primitive.content
                        else primitive.booleanOrNull ?: primitive.longOrNull ?: primitive.double
                    }.filterValues { it != Undefined }
            }.onFailure { it.printStackTrace() }.getOrDefault(emptyMap())
        }
    }
}
