/*
 * Tells registered listeners to reset the message list when the app returns to the foreground
 * after more than a configurable time in the background. It registers itself with the
 * AppLifecycleService on construction and receives the background and foreground callbacks from
 * it. The timeout can be raised by callers, but it goes back to one minute on every return to the
 * foreground, so a longer value covers only the next background period. Adding, removing and
 * notifying listeners all run inside doOnMainThread blocks.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.AppLifecycleListener
import com.telroro.client.AppLifecycleService
import com.telroro.client.LoggerFactory
import com.telroro.client.platform.doOnMainThread
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class BackgroundMessageListResetNotifier internal constructor(
    loggerFactory: LoggerFactory,
    appLifecycleService: AppLifecycleService,
) : AppLifecycleListener {
    private val log = loggerFactory.create(this::class.simpleName!!)
    private val listeners = mutableListOf<() -> Unit>()

    /**
     * Read by onAppMovedToForeground to compare against the time spent in the background, then put
     * back to DEFAULT_RESET_TIMEOUT.
     */
    var resetWhenInBackgroundForAtLeast = DEFAULT_RESET_TIMEOUT

    init {
        appLifecycleService.addAppLifecycleListener(this)
    }

    override fun onAppMovedToBackground(timeInForeground: Duration) {
        log.info {
            "The message list will reset after at least $resetWhenInBackgroundForAtLeast" +
                " in the background"
        }
    }

    override fun onAppMovedToForeground(timeInBackground: Duration) {
        // The old value is captured before the reset so that the comparison below uses the timeout
        // that was in force while the app was away.
        val oldResetTimeout = resetWhenInBackgroundForAtLeast

        // reset to default
        resetWhenInBackgroundForAtLeast = DEFAULT_RESET_TIMEOUT
        if (oldResetTimeout != DEFAULT_RESET_TIMEOUT) {
            log.info {
                "resetWhenInBackgroundForAtLeast changed from $oldResetTimeout to" +
                    " $resetWhenInBackgroundForAtLeast"
            }
        } else {
            log.debug { "resetWhenInBackgroundForAtLeast is still $oldResetTimeout" }
        }

        // The comparison is strict. With the timeout raised to 15 minutes, a 10-minute absence
        // triggers nothing and the timeout drops back to 1 minute. With the default, an absence of
        // exactly 1 minute does not reset the list either.
        if (timeInBackground > oldResetTimeout) {
            log.info {
                "Resetting the message list as the app has been in the background for more" +
                    " than $oldResetTimeout"
            }
            notifyListeners()
        }
    }

    private fun notifyListeners() {
        doOnMainThread {
            // Each listener runs in runCatching, so a throwing listener is logged and the
            // remaining ones still run.
            listeners.forEach { listener ->
                runCatching { listener() }
                    .onFailure {
                        log.error(it) { "Exception in listener" }
                    }
            }
        }
    }

    fun addListener(listener: () -> Unit) {
        doOnMainThread {
            // Duplicates are skipped by equality. Removing a listener therefore needs a reference
            // equal to the one that was added, usually the same lambda instance.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: () -> Unit) = doOnMainThread { listeners.remove(listener) }

    companion object {
        val DEFAULT_RESET_TIMEOUT = 1.toDuration(DurationUnit.MINUTES)
        val MESSAGE_VIEWER_RESET_TIMEOUT = 15.toDuration(DurationUnit.MINUTES)
    }
}
