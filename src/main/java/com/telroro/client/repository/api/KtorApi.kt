package com.telroro.client.repository.api

/**
 * A value of [lastProtectedAccessTime] older, in milliseconds, than this value leads
 * to a preemptive reauthentication.
 */
private const val estimatedBackendSessionTimeoutMillis = 1800 * 1000 /* 30 minutes */
