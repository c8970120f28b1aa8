package com.telroro.client.platform

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The override is read on every access, so setBackground and resetBackground take effect at once.
 */
val Dispatchers.background: CoroutineDispatcher get() =
    backgroundDispatcherOrNull ?: getDefaultBackgroundDispatcher()

// Inject a different dispatcher if needed, or reset to the default one.
fun Dispatchers.setBackground(d: CoroutineDispatcher) {
    backgroundDispatcherOrNull = d
}

fun Dispatchers.resetBackground() {
    // Clearing the override falls back to getDefaultBackgroundDispatcher().
    backgroundDispatcherOrNull = null
}

// Overrides the default background dispatcher when set
private var backgroundDispatcherOrNull: CoroutineDispatcher? = null
