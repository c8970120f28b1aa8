/*
 * Wraps launch, async and withContext so that each new coroutine carries a CoroutineCallSite in
 * its context, linked to the caller's call site. When the block throws, each throwable along the
 * cause chain that is not yet tagged gets two suppressed entries: that call site and the current
 * thread name. recoverCoroutineStackTraceElements later follows the chain of call sites and joins
 * their traces. It cuts the frames each trace shares with the next one and puts a boundary marker
 * between them.
 */
package com.telroro.client

import com.telroro.client.platform.artificialStackTraceElement
import com.telroro.client.platform.currentThreadName
import com.telroro.client.platform.stackTraceElements
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public val Throwable.coroutineCallSite: CoroutineCallSite? get() = suppressedExceptions.filterIsInstance<CoroutineCallSite>().firstOrNull()

internal fun Throwable.setCoroutineCallSite(value: CoroutineCallSite) {
    // Only one call site is allowed per throwable, so a second call throws IllegalStateException;
    // callers check for null first.
    check(coroutineCallSite == null) { "A CoroutineCallSite has already been set" }
    addSuppressed(value)
}

/**
 * Starts at the throwable's own call site and follows each site's parent until a site has none;
 * the list is empty if nothing was attached.
 */
public val Throwable.allCoroutineCallSites: List<CoroutineCallSite>
    get() = generateSequence(coroutineCallSite) { it.coroutineCallSite }.toList()

private var Throwable.threadName: String?
    get() {
        return suppressedExceptions.filterIsInstance<ExceptionThreadNameAttachment>().firstOrNull()?.threadName
    }
    set(value) {
        if (value != null) {
            addSuppressed(ExceptionThreadNameAttachment(value))
        }
    }

public fun Throwable.recoverCoroutineStackTraceElements(): List<StackTraceElement> =
    (listOf(this) + allCoroutineCallSites).asSequence().windowed(2, 1, partialWindows = true) {
        val throwable = it[0]
        val callSite = it.getOrNull(1)
        throwable.uniqueStackTraceElements(callSite) +
            if (callSite is CoroutineCallSite) {
                // The boundary text names an entering thread only when the throwable had a thread
                // name recorded by invokeAndAttachCallSiteOnError.
                val coroutineBoundaryDescription = if (throwable.threadName != null) {
                    "Coroutine boundary - entering thread \"$threadName\" from thread \"${callSite.threadName}\""
                } else {
                    "Coroutine boundary - from thread \"${callSite.threadName}\""
                }
                sequenceOf(artificialStackTraceElement(coroutineBoundaryDescription))
            } else {
                emptySequence()
            }
    }.flatten().toList()

private fun Throwable.uniqueStackTraceElements(that: Throwable?): List<StackTraceElement> {
    val currentTrace = this.stackTraceElements
    val currentTraceSize = currentTrace.size

    // Frames shared at the bottom with the next call site are dropped, because that site's own
    // trace lists them. For example, 10 frames with the last 4 shared leaves the first 6.
    val commonFrames = that?.commonStackFrameCount(this) ?: 0
    return currentTrace.take(currentTraceSize - commonFrames)
}

// Counts the frames both traces share, starting from the bottom of each trace.
private fun Throwable.commonStackFrameCount(that: Throwable): Int {
    if (that === this) return 0

    val otherTrace = that.stackTraceElements
    val otherSize = otherTrace.size

    val thisTrace = this.stackTraceElements
    val thisSize = thisTrace.size
    var n = 0

    val min = minOf(otherSize, thisSize)

    // Walks both traces backwards from their ends and stops at the first difference or when the
    // shorter trace runs out.
    while (n < min && thisTrace[thisSize - n - 1] == otherTrace[otherSize - n - 1]) {
        n += 1
    }

    return n
}

private suspend inline fun <T> invokeAndAttachCallSiteOnError(
    scope: CoroutineScope,
    block: suspend CoroutineScope.() -> T,
    callSite: CoroutineCallSite,
): T = try {
    block(scope)
} catch (e: Throwable) {
    var throwable: Throwable? = e
    while (throwable != null) {
        // An existing tag is kept, so as an exception passes outward through nested coroutines the
        // innermost call site wins.
        if (throwable.coroutineCallSite == null) {
            throwable.setCoroutineCallSite(callSite)
        }
        if (throwable.threadName == null) {
            throwable.threadName = currentThreadName()
        }
        throwable = throwable.cause
    }
    // The original exception is rethrown unchanged, apart from the suppressed entries added to it.
    throw e
}

public suspend fun <T> csWithContext(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T,
): T {
    // The parent comes from the caller's context; it is null at the top level.
    val callSite = CoroutineCallSite(coroutineContext[CoroutineCallSite])
    // The call site is added to the context so that coroutines started inside the block find it as
    // their parent.
    return withContext(context + callSite) {
        invokeAndAttachCallSiteOnError(this, block, callSite)
    }
}

public fun CoroutineScope.csLaunch(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    val callSite = CoroutineCallSite(coroutineContext[CoroutineCallSite])
    return launch(context + callSite) { invokeAndAttachCallSiteOnError(this, block, callSite) }
}

public fun <T> CoroutineScope.csAsync(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> {
    val callSite = CoroutineCallSite(coroutineContext[CoroutineCallSite])
    return async(context + callSite) { invokeAndAttachCallSiteOnError(this, block, callSite) }
}
