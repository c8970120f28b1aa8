package com.telroro.client.android

/**
 * Milliseconds to wait before showing a loading indicator, kept as a Long.
 */
private const val SHOW_LOADING_AFTER_MS = 800L
