/*
 * Sends log entries at Info and above to a CrashHandler as formatted lines. When a throwable is
 * passed, it logs and records the root cause instead of the throwable itself.
 */
package com.telroro.client

import com.telroro.client.platform.Date
import com.telroro.client.platform.currentThreadName

public class CrashHandlerLogger(
    name: String,
    private val crashHandler: CrashHandler,
) : Logger(name) {
    /**
     * This relies on Level being ordered; both the level and the handler must allow logging.
     */
    override fun isEnabled(level: Level): Boolean = level >= Level.Info && crashHandler.isEnabled

    override fun log(level: Level, t: Throwable?, message: String) {
        val dateTime = Date.now().toApiDateTimeString()
        val threadName = currentThreadName()
        val levelString = level.toString().uppercase()
        val line = "$dateTime [$threadName]  $levelString $name - $message"
        crashHandler.log(line)
        if (t != null) {
            val currentThrowable = t.rootCause ?: return
            val currentKotlinClass = currentThrowable::class.qualifiedName ?: "UnknownThrowable"
            val currentMessage = currentThrowable.message?.let { " - $it" }.orEmpty()
            // Calls itself with a null throwable, which adds one line such as "java.io.IOException
            // - timeout" without recursing further.
            log(level, null, "$currentKotlinClass$currentMessage")
            crashHandler.recordException(currentThrowable)
        }
    }
}

private val Throwable.rootCause: Throwable?
    get() = generateSequence(this) { it.cause }.lastOrNull()
