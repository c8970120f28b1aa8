/*
 * Holds a list of callbacks that is read and changed only inside doOnMainThread blocks. When a
 * sticky getter is given, each newly added listener first receives the getter's current value.
 */
package com.telroro.client.repository

import com.telroro.client.platform.doOnMainThread

class Listeners<T>(private val stickyGetter: (() -> T)? = null) {

    private val listeners: MutableList<(T) -> Unit> by lazy { mutableListOf<(T) -> Unit>() }

    fun add(listener: (T) -> Unit) {
        doOnMainThread {
            // Duplicates are found by equality, so adding the same lambda again neither
            // re-delivers the sticky value nor causes double notification.
            if (this.listeners.contains(listener).not()) {
                if (stickyGetter != null) {
                    listener.invoke(stickyGetter.invoke())
                }
                this.listeners.add(listener)
            }
            Unit
        }
    }

    fun remove(listener: (T) -> Unit): Boolean {
        return doOnMainThread { this.listeners.remove(listener) }
    }

    fun clear() {
        doOnMainThread { this.listeners.clear() }
    }

    fun notify(o: T) {
        doOnMainThread { this.listeners.forEach { it.invoke(o) } }
    }

}
