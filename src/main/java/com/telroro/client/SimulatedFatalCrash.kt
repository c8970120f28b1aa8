/*
 * Extends Error, not Exception, so catch (e: Exception) blocks pass it through.
 */
package com.telroro.client

internal class SimulatedFatalCrash : Error("Simulated fatal crash")
