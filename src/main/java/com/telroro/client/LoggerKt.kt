/*
 * Turns a lazy log-message lambda into text, reporting failures instead of throwing.
 */
@file:JvmName("LoggerKt")

package com.telroro.client

private fun (() -> Any?).toStringSafe() = try {
    invoke().toString()
} catch (e: Exception) {
    "Log message invocation failed: $e"
}
