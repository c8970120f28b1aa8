package com.telroro.client

import kotlin.time.Duration

/**
 * Listens out for when the app enters and exits the
 * foreground.
 */
interface AppLifecycleListener {

    /**
     * Called when the app moves from the background
     * to the foreground.
     */
    fun onAppMovedToForeground(
        timeInBackground: Duration,
    ) {}

    /**
     * Called when the app moves from the foreground
     * to the background.
     */
    fun onAppMovedToBackground(
        timeInForeground: Duration,
    ) {}
}
