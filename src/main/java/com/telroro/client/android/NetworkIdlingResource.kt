/*
 * Counts network requests in flight as reported through NetworkActivityInterceptor and exposes
 * that count to Espresso as an idling resource. It is idle at 0, and the registered callback is
 * told whenever a completion brings the count back to 0.
 */
package com.telroro.client.android

import androidx.test.espresso.IdlingResource

import com.telroro.client.config.NetworkActivityInterceptor

import java.util.concurrent.atomic.AtomicLong

class NetworkIdlingResource: NetworkActivityInterceptor, IdlingResource {
    val counter = AtomicLong(0)
    var callback: IdlingResource.ResourceCallback? = null

    override fun initiated(id: Long, uri: String) {
        counter.incrementAndGet()
    }

    override fun completed(id: Long, uri: String) {
        val value = counter.decrementAndGet()
        if (value == 0.toLong()) {
            callback?.onTransitionToIdle()
        }
    }

    override fun getName(): String {
        return javaClass.simpleName
    }

    override fun isIdleNow(): Boolean {
        return counter.get() == 0.toLong()
    }

    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {
        this.callback = callback
    }
}
