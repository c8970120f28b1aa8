/*
 * Thrown after a one-millisecond delay by TestCrasher.nonFatalCoroutineCrash.
 */
package com.telroro.client

internal class SimulatedNonFatalCoroutineCrash :
    Error("Simulated non-fatal coroutine crash")
