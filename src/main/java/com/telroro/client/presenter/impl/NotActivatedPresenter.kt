/*
 * Drives the screen shown while the account awaits activation. On start it shows the stored user's
 * email. While the screen is resumed, a coroutine asks the directory for refreshed user info on a
 * background dispatcher every checkActivatedInterval, and it navigates to the tutorial view once
 * the user is activated. Pausing cancels that loop. The presenter also resends the activation code
 * and logs out on request.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.csAsync
import com.telroro.client.csLaunch
import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.platform.background
import com.telroro.client.presenter.INotActivatedPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.view.NotActivatedView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class NotActivatedPresenter(
    loggerFactory: LoggerFactory,
    view: NotActivatedView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    private val transientAppDataRepository: TransientAppDataRepository
): Presenter<NotActivatedView>(loggerFactory, view, strings, directoryRepository), INotActivatedPresenter {

    private var pollingJob: Job? = null

    override fun onStart() = super.onStart().also{
        // Nothing is shown if no start info is held.
        transientAppDataRepository.startInfo?.let{
            view!!.setEmail(it.user!!.email!!)
        }
    }

    override fun onResume() = super.onResume().also{
        // A repeated resume cancels the earlier poller first, so at most one loop runs.
        pollingJob?.cancel()

        pollingJob = csLaunch {
            while(true){
                val deferredResult = csAsync(Dispatchers.background) {
                    directoryRepository.info(refresh = true)
                }
                // A failed fetch is caught here and handled like a user who is not yet activated,
                // so polling continues.
                runCatching {
                    deferredResult.await()
                }.takeIf{
                    it.isSuccess && it.getOrThrow().user!!.activated
                }?.let{
                    log.info{"User activated! Proceeding to tutorial view."}
                    view!!.showSuccessMessage(strings.signUpActivateSuccessful())
                    view!!.navigateToTutorialView()
                    // Returning from the launch block ends the loop, so no further checks run
                    // after navigation.
                    return@csLaunch
                }

                log.info{"User not activated. Waiting another ${checkActivatedInterval}..."}
                delay(checkActivatedInterval)
            }
        }
    }

    override fun onPause() = super.onPause().also{
        pollingJob?.cancel()
        pollingJob = null
    }

    override fun onSendNewActivationCodeAction() = doLaunch{
        callBackend {
            directoryRepository.resendActivationCode()
        }
        // The confirmation is shown only after callBackend returns.
        view!!.showSuccessMessage(strings.signUpActivateNewCodeSent())
    }

    override fun onLogoutAction() = logout()
}
