/*
 * Triggers simulated crashes of three kinds, each skipped when the current stack trace mentions
 * androidx.test.espresso.
 */
package com.telroro.client

import kotlinx.coroutines.delay

class TestCrasher(private val crashHandler: CrashHandler) {
    fun fatalCrash() {
        val crash = SimulatedFatalCrash()
        if (!crash.stackTraceToString().contains("androidx.test.espresso")) {
            throw crash
        }
    }

    fun nonFatalCrash() {
        val e = SimulatedNonFatalCrash()
        if (!e.stackTraceToString().contains("androidx.test.espresso")) {
            // Records the error instead of throwing, so execution continues after the call.
            crashHandler.recordException(e)
        }
    }

    suspend fun nonFatalCoroutineCrash() {
        val crash = SimulatedNonFatalCoroutineCrash()
        if (!crash.stackTraceToString().contains("androidx.test.espresso")) {
            // Suspends for one millisecond before throwing.
            delay(1)
            throw crash
        }
    }
}
