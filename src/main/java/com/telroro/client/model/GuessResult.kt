package com.telroro.client.model

import kotlinx.serialization.Serializable

@Serializable
data class GuessResult(
    val host: String? = null,
    val port: Int? = null,
    val protocol: String? = null,
    val encrypted: Boolean? = null,
    val login: String? = null,
    val loginSuccess: Boolean? = null,
    val loginFailedMessage: String? = null
) {
    fun asServer(): Server {
        // Treats a null encrypted as false; other fields pass through even when
        // null.
        return Server(host, port, protocol, encrypted ?: false)
    }
}
