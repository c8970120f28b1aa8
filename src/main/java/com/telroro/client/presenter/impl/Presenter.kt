/*
 * Base class for presenters that drive a view and run their work as coroutines on the main
 * dispatcher, under a supervisor job and a logging exception handler. doLaunch chains each
 * launched block after the previous one, so blocks run one at a time. callBackend runs a backend
 * call on the background dispatcher and brackets it with the loading indicator. It sends API
 * failures back to the caller, and it turns a login error into a logout. onDestroy drops the view
 * and cancels every coroutine the presenter still runs.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.ExceptionHandler
import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.csAsync
import com.telroro.client.csLaunch
import com.telroro.client.csWithContext
import com.telroro.client.oauth2.Oauth2Operation
import com.telroro.client.platform.background
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.api.ApiRequestFailure
import com.telroro.client.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.yield

abstract class Presenter<V : View>(
    loggerFactory: LoggerFactory,
    view: V,
    val strings: Strings,
    val directoryRepository: DirectoryRepository
) : CoroutineScope {
    /**
     * Holds the most recent job from doLaunch, which the next doLaunch waits for.
     */
    private var activeJob: Job? = null
    protected val log = loggerFactory.create(this::class.simpleName!!)
    protected var view: V? = view
    private val oauth2Operations = mutableListOf<Oauth2Operation>()

    private val exceptionHandler = ExceptionHandler(log)
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings.
     */
    override val coroutineContext = Dispatchers.Main + SupervisorJob() + exceptionHandler

    open fun onInitialized() {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}

    open fun onDestroy() {
        view = null
        cancel()
    }

    protected fun doLaunch(f: suspend () -> Unit) {
        val oldActiveJob = activeJob
        activeJob = csLaunch {
            // Joining the previous job keeps launched blocks in launch order.
            oldActiveJob?.let {
                if (it.isActive) log.warn { "Launching new job while already active job running" }
                it.join()
            }
            f()
        }
    }

    protected suspend fun <T> callBackend(
        displayLoadingIndicator: Boolean = true,
        rethrow: Boolean = false,
        // The caller retries or signs out itself, so an ApiRequestFailure goes back to it.
        retriable: Boolean = false,
        // False keeps the generic failure message from the view, for calls the user did not start.
        isReported: Boolean = true,
        f: suspend () -> T
    ) =
        csWithContext(Dispatchers.Main) {
            displayLoadingIndicator.let { if (it) view?.showLoading() }
            // runCatching holds the failure so the loading indicator is hidden before any rethrow.
            val result = runCatching { csAsync(Dispatchers.background) { f() }.await() }
            displayLoadingIndicator.let {
                if (it) {
                    view?.hideLoading()
                }
            }
            val e = result.exceptionOrNull()
            return@csWithContext when (e) {
                null -> result.getOrThrow()
                is ApiRequestFailure -> when {
                    rethrow || retriable -> throw e
                    // Reached only when neither rethrow nor retriable is set.
                    e.response.isLoginError() -> {
                        logout()
                        log.warn { "Logged out while calling backend. Coroutine will be cancelled." }
                        cancel("Logged out while calling backend")
                        // yield lets the cancellation take effect, so the Error is thrown only if
                        // it has not.
                        yield()
                        throw Error()
                    }
                    else -> throw e
                }
                else -> {
                    // Only failures that are not ApiRequestFailure reach this branch.
                    if (isReported) view?.showErrorMessage(strings.generalBackendFailure())
                    throw(e)
                }
            }
        }

    protected fun logout() {
        doLaunch {
            try {
                callBackend(displayLoadingIndicator = false) { directoryRepository.signOut() }
            } catch (e: Throwable) {
                // Sign-out failures are ignored; the user is sent to sign-in regardless
            }
            // view may already be null if the presenter was destroyed.
            view?.navigateToSignInView()
        }
    }
}
