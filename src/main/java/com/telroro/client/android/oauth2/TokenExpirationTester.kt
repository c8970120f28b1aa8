package com.telroro.client.android.oauth2

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Test hook: when set, the next non-interactive sign-in treats the saved tokens as expired and
 * refreshes them.
 */
internal object TokenExpirationTester {
    private val expireNextHolder = AtomicBoolean(false)
    var expireNext: Boolean
        get() = expireNextHolder.get()
        set(value) = expireNextHolder.set(value)
}
