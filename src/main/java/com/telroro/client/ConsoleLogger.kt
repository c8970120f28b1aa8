/*
 * Writes log lines to Android's Log, choosing the method by level and prefixing each message with
 * a timestamp and the current thread name.
 */
package com.telroro.client

import android.util.Log
import com.telroro.client.platform.Date
import com.telroro.client.platform.currentThreadName

class ConsoleLogger(name: String) : Logger(
    name = toTag(name),
    sensitiveDataMasking = Logger.SensitiveDataMasking.MaskAuthenticationOnly,
) {
    /**
     * Built with the same toTag call as the name passed to Logger, so both are cut to 23
     * characters.
     */
    private val tag = toTag(name)

    override fun log(level: Level, t: Throwable?, message: String) {
        val formatted = "${timestamp()} [${currentThreadName()}] - $message"
        when (level) {
            Level.Debug -> Log.d(tag, formatted, t)

            Level.Error -> Log.e(tag, formatted, t)

            Level.Info -> Log.i(tag, formatted, t)

            Level.Warn -> Log.w(tag, formatted, t)
        }
    }

    private fun timestamp() = Date.now().toApiDateTimeString()
}

/**
 * Android log tags longer than 23 characters are rejected on older versions.
 */
private fun toTag(name: String) = name.take(23)
