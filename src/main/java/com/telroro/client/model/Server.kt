/*
 * Serializable server endpoint: host, port and protocol may be absent, and encryption defaults to
 * off.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

@Serializable
data class Server(
    val host: String? = null,
    val port: Int? = null,
    val protocol: String? = null,
    val encrypted: Boolean = false
)
