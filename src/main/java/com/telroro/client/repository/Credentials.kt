/*
 * Models stored sign-in credentials, each stamped with a creation timestamp and a process-wide
 * session id taken from companion state. Both come from swappable generator functions held in
 * atomic references. Setting a new session generator immediately draws a fresh SESSION. hasChanged
 * compares two credentials by email first, then by session, then by the gap between their
 * timestamps.
 */
package com.telroro.client.repository

import com.telroro.client.model.DateTime
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.serialization.Serializable

@Serializable
sealed class Credentials(val timestamp: DateTime = timestampGenerator(), val session: Long = SESSION) {

    abstract val email: String
    abstract val auth: String?

    fun copy(auth: String?) = when (this) {
        is UsernamePasswordCredentials ->
            UsernamePasswordCredentials(email, password, auth)
        is Oauth2Credentials ->
            Oauth2Credentials(email, idToken, accessToken, refreshToken, provider, providerData, auth)
    }

    fun isNewerThan(other: Credentials) = timestamp > other.timestamp

    /**
     * Only the concrete class and email take part in equality and hashCode; auth, timestamp and
     * session are ignored, so copy(auth) yields an equal object.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false

        other as Credentials

        if (email != other.email) return false

        return true
    }

    override fun hashCode(): Int {
        return email.hashCode()
    }

    companion object {

        /**
         * Five minutes in milliseconds, that is 300000.
         */
        private const val INACTIVITY_TIMEOUT = 5 * 60 * 1000

        private val sessionGeneratorHolder: AtomicReference<() -> Long> =
            AtomicReference({ DateTime.now().msSinceEpoch })

        internal var sessionGenerator: () -> Long
            get() = sessionGeneratorHolder.get()
            set(value) {
                sessionGeneratorHolder.set(value)
                refreshSession()
            }

        /**
         * Seeded once from sessionGenerator when the companion initializes.
         */
        private val sessionHolder: AtomicLong = AtomicLong(sessionGenerator())

        internal var SESSION: Long
            get() = sessionHolder.get()
            set(value) {
                sessionHolder.set(value)
            }

        private val timestampGeneratorHolder: AtomicReference<() -> DateTime> = AtomicReference({ DateTime.now() })

        internal var timestampGenerator: () -> DateTime
            get() = timestampGeneratorHolder.get()
            set(value) {
                timestampGeneratorHolder.set(value)
            }

        internal fun refreshSession() {
            SESSION = sessionGenerator()
        }

        /**
         * A different class or email, or exactly one null, counts as changed; two nulls count as
         * unchanged. Otherwise a different session counts, as does a timestamp gap above the
         * timeout. For example, timestamps 0 and 300001 ms in the same session give true, while 0
         * and 300000 give false.
         */
        fun hasChanged(oldCredentials: Credentials?, newCredentials: Credentials?): Boolean {
            return when {
                oldCredentials != newCredentials -> true
                oldCredentials == null || newCredentials == null -> false
                oldCredentials.session != newCredentials.session -> true
                (newCredentials.timestamp.msSinceEpoch - oldCredentials.timestamp.msSinceEpoch) > INACTIVITY_TIMEOUT -> true
                else -> false
            }
        }
    }
}
