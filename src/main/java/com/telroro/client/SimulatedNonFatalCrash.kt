/*
 * Passed to CrashHandler.recordException by TestCrasher.nonFatalCrash rather than thrown.
 */
package com.telroro.client

internal class SimulatedNonFatalCrash : Error("Simulated non-fatal crash")
