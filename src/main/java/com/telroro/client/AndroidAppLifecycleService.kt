package com.telroro.client

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Reports when the app moves to the foreground or background. On
 * Android, this corresponds to the application receiving the
 * `onStart` and `onStop` method calls.
 *
 * Note that we are not interested in the `onResume` and `onPause`
 * methods since their equivalents in the activity are called very
 * frequently (e.g. When a system dialog appears).
 */
class AndroidAppLifecycleService(loggerFactory: LoggerFactory) : AbstractAppLifecycleService(loggerFactory), DefaultLifecycleObserver {

    init {
        // Process-wide onStart and onStop come from ProcessLifecycleOwner. Adding the observer
        // must happen on the main thread, and it replays onStart if the process is already
        // started.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        notifyMovedToForeground()
    }

    override fun onStop(owner: LifecycleOwner) {
        notifyMovedToBackground()
    }
}
