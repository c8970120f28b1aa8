/*
 * Tracks whether the app is in the foreground or background and passes each transition to
 * registered listeners, together with how long the app spent in the previous state. Subclasses
 * report transitions through notifyMovedToForeground and notifyMovedToBackground. Those two
 * methods, and the add and remove methods, wrap their work in doOnMainThread, so the listener list
 * and the state fields are changed only inside that block.
 */
package com.telroro.client

import com.telroro.client.platform.doOnMainThread
import kotlin.time.Duration
import kotlin.time.TimeSource

abstract class AbstractAppLifecycleService(loggerFactory: LoggerFactory) : AppLifecycleService {

    private val log = loggerFactory.create(this::class.simpleName!!)

    private val listeners = mutableListOf<AppLifecycleListener>()

    /**
     * Starts as Foreground, so a first foreground notification leaves the state unchanged and
     * reports the time since construction.
     */
    private var state = LifecycleState.Foreground
    private var stateChangedAt = TimeSource.Monotonic.markNow()

    private fun notifyMovedToState(newState: LifecycleState, method: AppLifecycleListener.(Duration) -> Unit) {
        val oldState = state
        // Elapsed time is read before the mark is reset. A repeated notification for the same
        // state still notifies listeners, but it keeps the old mark, so time keeps counting from
        // the last real change.
        val timeInOldState = stateChangedAt.elapsedNow()
        if (oldState != newState) {
            state = newState
            stateChangedAt = TimeSource.Monotonic.markNow()
        }
        log.info { "App moved to $newState after $timeInOldState in $oldState. Notifying ${listeners.size} listeners." }
        listeners.forEach { listener ->
            runCatching { listener.method(timeInOldState) }.onFailure {
                log.error(it) { "Exception in listener" }
            }
        }
    }

    internal fun notifyMovedToForeground() {
        doOnMainThread {
            notifyMovedToState(LifecycleState.Foreground, AppLifecycleListener::onAppMovedToForeground)
        }
    }

    internal fun notifyMovedToBackground() {
        doOnMainThread {
            notifyMovedToState(LifecycleState.Background, AppLifecycleListener::onAppMovedToBackground)
        }
    }

    override fun addAppLifecycleListener(listener: AppLifecycleListener) {
        doOnMainThread {
            // Uses equals, so an equal listener is registered only once.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    override fun removeAppLifecycleListener(listener: AppLifecycleListener) {
        doOnMainThread {
            listeners.remove(listener)
        }
    }
}
