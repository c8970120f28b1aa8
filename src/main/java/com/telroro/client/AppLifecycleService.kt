package com.telroro.client

/**
 * Provides lifecycle callbacks to any [AppLifecycleListener] instances
 * registered via the [addAppLifecycleListener] method.
 */
interface AppLifecycleService {

    /**
     * Register a listener to receive lifecycle callbacks.
     * The same listener will only be added once.
     */
    fun addAppLifecycleListener(listener: AppLifecycleListener)

    /**
     * No further callbacks will be provided for this listener.
     */
    fun removeAppLifecycleListener(listener: AppLifecycleListener)
}
