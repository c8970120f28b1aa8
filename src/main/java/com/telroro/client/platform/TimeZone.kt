/*
 * Wraps java.util.TimeZone; current rereads the JVM default zone on every access.
 */
package com.telroro.client.platform

class TimeZone(private val javaTimeZone: java.util.TimeZone) {
    companion object {
        val current: TimeZone
            get() = TimeZone(java.util.TimeZone.getDefault())
    }

    val id: String
        get() = javaTimeZone.id
}
