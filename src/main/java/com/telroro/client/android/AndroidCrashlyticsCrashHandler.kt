/*
 * Sends breadcrumb logs, exceptions and the user id to Firebase Crashlytics, and gets the instance
 * on first use. Before an exception is recorded, its stack trace is swapped for the frames that
 * recoverCoroutineStackTraceElements returns.
 */
package com.telroro.client.android

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telroro.client.CrashHandler
import com.telroro.client.recoverCoroutineStackTraceElements

class AndroidCrashlyticsCrashHandler(override val isEnabled: Boolean) : CrashHandler {

    private val crashlytics: FirebaseCrashlytics by lazy {
        FirebaseCrashlytics.getInstance()
    }

    override fun log(message: String) {
        crashlytics.log(message)
    }

    override fun recordException(t: Throwable) {
        val originalFrames = t.recoverCoroutineStackTraceElements()
        // The trace is replaced only when the frame counts differ. This changes the caller's
        // throwable in place.
        if (originalFrames.size != t.stackTrace.size) {
            t.stackTrace = originalFrames.toTypedArray()
        }
        crashlytics.recordException(t)
    }

    override fun setUserDetails(userId: Long) {
        // Crashlytics takes a string user id, so the Long is converted.
        crashlytics.setUserId(userId.toString())
    }
}
