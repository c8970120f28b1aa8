/*
 * Coroutine exception handler that logs uncaught failures by kind: network errors as warnings,
 * cancellations as info, and anything else as an error with the throwable attached. The network
 * check runs first, so a cancellation that also counts as a network error is logged as a warning.
 */
package com.telroro.client

import com.telroro.client.platform.isNetworkError
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.CancellationException

class ExceptionHandler(
    private val log: Logger
) : CoroutineExceptionHandler {
    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler

    override fun handleException(context: CoroutineContext, exception: Throwable) = if (exception.isNetworkError()) {
        log.warn { "Network appears to be down: ${exception::class.qualifiedName} - ${exception.message}" }
    } else if (exception is CancellationException) {
        log.info { "CancellationException - ${exception.message}" }
    } else {
        log.error(exception) { "Exception ${exception::class.qualifiedName} occurred: ${exception.message}" }
    }
}
