/*
 * A Throwable that records where and on which thread a coroutine was started. If there is a parent
 * call site, it is attached as a suppressed exception, which links the sites into a chain.
 */
package com.telroro.client

import com.telroro.client.platform.currentThreadName
import kotlin.coroutines.CoroutineContext

public class CoroutineCallSite(public val parent: CoroutineCallSite? = null) :
    Throwable(""),
    CoroutineContext.Element {
    public override val key: CoroutineContext.Key<*> = Key

    public val threadName: String = currentThreadName()

    public companion object Key : CoroutineContext.Key<CoroutineCallSite>

    init {
        if (parent != null) {
            setCoroutineCallSite(parent)
        }
    }
}
