/*
 * Runs the app's navigation view: it picks the start screen when the app launches, keeps the
 * view's account list and selection in step with repository data, and turns menu actions into view
 * navigation. Listeners for credential and notifications-token changes are registered at
 * construction. Listeners for start info and selected account are registered only once credentials
 * become non-null. Backend work runs through doLaunch and callBackend, and notifications-token
 * retrieval runs on a background coroutine. Account and user data are read from
 * transientAppDataRepository, and login state from localSettingsRepository.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.Analytics
import com.telroro.client.BuildInfo
import com.telroro.client.CrashHandler
import com.telroro.client.LoggerFactory
import com.telroro.client.NotificationsService
import com.telroro.client.NotificationsToken
import com.telroro.client.NotificationsTokenResult
import com.telroro.client.Strings
import com.telroro.client.TestCrasher
import com.telroro.client.Urls
import com.telroro.client.csLaunch
import com.telroro.client.needsRefresh
import com.telroro.client.model.Account
import com.telroro.client.model.StartInfo
import com.telroro.client.platform.Locale
import com.telroro.client.platform.background
import com.telroro.client.platform.isNetworkError
import com.telroro.client.platform.osName
import com.telroro.client.platform.osVersion
import com.telroro.client.presenter.INavigationPresenter
import com.telroro.client.repository.Credentials
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.repository.api.ApiRequestFailure
import com.telroro.client.view.NavigationView
import com.telroro.client.view.NavigationView.StartScreen

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Unlike the other injected collaborators, testCrasher is a public property.
 */
class NavigationPresenter(
    loggerFactory: LoggerFactory,
    view: NavigationView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    private val buildInfo: BuildInfo,
    private val crashHandler: CrashHandler,
    @Suppress("MemberVisibilityCanBePrivate") val testCrasher: TestCrasher,
    private val analytics: Analytics,
    private val localSettingsRepository: LocalSettingsRepository,
    private val transientAppDataRepository: TransientAppDataRepository,
    private val notificationsService: NotificationsService
) : Presenter<NavigationView>(loggerFactory, view, strings, directoryRepository), INavigationPresenter {

    /**
     * These registrations run at construction, so changes made after the presenter exists reach
     * its handlers.
     */
    init {
        localSettingsRepository.addOnCredentialsChangedListener(::onCredentialsChanged)
        localSettingsRepository.addOnNotificationsTokenChangedListener(::onNotificationsTokenChanged)
    }

    /**
     * Null credentials are treated as a sign-out. Non-null credentials show a sign-in message and
     * start listening for start info and account selection, which the handlers below use to
     * refresh the view.
     */
    private fun onCredentialsChanged(credentials: Credentials?) {
        if (credentials == null) {
            view!!.showSuccessMessage(strings.signOutSuccessful())
        } else {
            view!!.showSuccessMessage(strings.signInSuccessful(credentials.email))
            transientAppDataRepository.addOnStartInfoListener(::onStartInfoChanged)
            transientAppDataRepository.addOnSelectedAccountListener(::onSelectedAccountChanged)
        }
    }

    /**
     * A new token only triggers a backend info request with refresh = true when credentials exist.
     * Otherwise the token change is only logged.
     */
    private fun onNotificationsTokenChanged(notificationsToken: NotificationsToken) {
        log.debug { "onNotificationsTokenChanged($notificationsToken)" }
        if (localSettingsRepository.hasCredentials()) {
            doLaunch {
                callBackend {
                    directoryRepository.info(refresh = true)
                }
            }
        }
    }

    /**
     * Null start info leaves the view untouched. A non-null value must carry a user with a
     * non-null id, or the !! throws before any view update happens.
     */
    private fun onStartInfoChanged(startInfo: StartInfo?) {
        if (startInfo != null) {
            val user = startInfo.user!!
            val id = user.id!!
            crashHandler.setUserDetails(userId = id)
            view!!.setAccounts(startInfo.accounts.toViewAccounts())
            // The current selection is read from the repository here, so the account list and the
            // highlighted entry are set together.
            val selectedAccount = transientAppDataRepository.selectedAccount
            if (selectedAccount == null) {
                view!!.setAllAccountsSelected()
            } else {
                view!!.setSelectedAccount(selectedAccount.toViewAccount())
            }
            view!!.setRateMenuItemVisible(startInfo.canRate)
        }
    }

    /**
     * A null account means the "all accounts" entry is selected.
     */
    private fun onSelectedAccountChanged(account: Account?) {
        if (account == null) {
            view!!.setAllAccountsSelected()
        } else {
            view!!.setSelectedAccount(account.toViewAccount())
        }
    }

    override fun onAppStart() {
        // In builds without debugging features, a custom base URL is reset before any request is
        // made. Debug builds keep it and only log a warning.
        if (Urls.baseUrl != Urls.DEFAULT_BASE_URL) {
            if (!buildInfo.enableDebuggingFeatures) {
                log.warn { "Resetting baseUrl to ${Urls.DEFAULT_BASE_URL} for release build" }
                Urls.baseUrl = Urls.DEFAULT_BASE_URL
            } else
                log.warn { "Using non-default baseUrl ${Urls.baseUrl}" }
        }
        log.info { "Current locale: ${Locale.current}" }
        log.info { "Preferred locales: ${Locale.preferred}" }
        log.info { "Supported locales: ${Locale.supported}" }
        // Without credentials, the token update is launched without waiting for it. The screen is
        // SignIn if the user has signed in before, and SignUp otherwise.
        if (!localSettingsRepository.hasCredentials()) {
            updateNotificationsTokenIfNeeded()
            if (localSettingsRepository.hasSignedIn) {
                view!!.setup(StartScreen.SignIn)
            } else {
                view!!.setup(StartScreen.SignUp)
            }
        } else {
            doLaunch {
                try {
                    // On the signed-in path, the token update is launched only after this info
                    // call returns. If the call fails, no update is launched from this path.
                    val info = callBackend(retriable = true) {
                        directoryRepository.info()
                    }
                    updateNotificationsTokenIfNeeded()
                    val user = info.user!!
                    // A signed-in but not yet activated user gets the NotActivated screen instead
                    // of Messages.
                    if (user.activated) {
                        view!!.setup(StartScreen.Messages)
                    } else {
                        view!!.setup(StartScreen.NotActivated)
                    }
                } catch (e: ApiRequestFailure) {
                    logout()
                    view!!.setup(StartScreen.SignIn)
                } catch (e: Throwable) {
                    // A network error only logs the user out when a non-default base URL is in
                    // use. Any other error, including a network error against the default URL, is
                    // rethrown out of the coroutine.
                    if (e.isNetworkError() && Urls.baseUrl != Urls.DEFAULT_BASE_URL) {
                        log.warn { "A network error occurred at startup and a non-default baseUrl has been set. The user will be logged out." }
                        logout()
                        view!!.setup(StartScreen.SignIn)
                    } else {
                        throw e
                    }
                }
            }
        }
    }

    /**
     * The returned Job is ignored by both callers. When no token is stored, the only effect of the
     * 5-second wait is a second debug log line. The needsRefresh check below runs either way.
     */
    private fun updateNotificationsTokenIfNeeded(): Job =
        csLaunch(Dispatchers.background) {
            if (localSettingsRepository.notificationsToken == null) {
                log.debug { "No notifications token stored at startup" }
                delay(5.seconds)
                if (localSettingsRepository.notificationsToken == null) {
                    log.debug { "No notifications token stored 5 seconds after startup" }
                }
            }
            // needsRefresh is called on the possibly-null stored token, so a missing token goes
            // through the same refresh test as an existing one.
            if (localSettingsRepository.notificationsToken.needsRefresh()) {
                notificationsService.retrieveToken {
                    log.debug { "retrieveToken() returned $it" }
                    // On success the retrieved token replaces the stored one. On failure nothing
                    // is stored.
                    when (it) {
                        is NotificationsTokenResult.Success ->
                            localSettingsRepository.notificationsToken = it.token
                        is NotificationsTokenResult.Failure ->
                            // Log an error only if the stored token still needs a refresh.
                            if (localSettingsRepository.notificationsToken.needsRefresh()) {
                                log.error { "Failed to retrieve token: ${it.reason}" }
                            }
                    }
                }
            }
        }

    /**
     * startInfo must be non-null, and first throws NoSuchElementException if no start-info account
     * has the view account's id.
     */
    override fun onAccountAction(account: NavigationView.Account) {
        val startInfo = transientAppDataRepository.startInfo!!
        startInfo.accounts.first { it.id == account.id }.let {
            transientAppDataRepository.selectedAccountId = it.id
            view!!.navigateToMessagesView()
        }
    }

    override fun onAllAccountsAction() {
        // Clearing the selected id selects all accounts before navigating to messages.
        transientAppDataRepository.selectedAccountId = null
        view!!.navigateToMessagesView()
    }

    override fun onLogoutAction() = logout()

    override fun onHelpAction() {
        view!!.navigateToHelpView(Urls.helpUrl())
    }

    /**
     * The user email must be non-null. trimIndent removes the shared leading indentation, so the
     * body starts at column zero.
     */
    override fun onFeedbackAction() {
        val startInfo = transientAppDataRepository.startInfo!!
        val user = startInfo.user!!
        val body = """
            Enter your feedback here. Please do not remove the lines below.
            
            _______________________________
            User: ${user.email!!}
            OS: ${osName()} ${osVersion()}
            App version: ${buildInfo.fullVersionName}
        """.trimIndent()
        view!!.navigateToFeedbackView("feedback@app.example", "Feedback from user ${user.email!!}", body)
    }

    override fun onRateAction() {
        analytics.rate()
        view!!.navigateToRateView()
    }

    /**
     * For example, with accountCount 3 and accountLimit 3 an alert error is shown, while with
     * accountCount 2 the add-account view opens. customer and accountCount must both be non-null.
     */
    override fun onAddAccountAction() {
        val startInfo = transientAppDataRepository.startInfo!!
        val user = startInfo.user!!
        val customer = user.customer!!
        val accountCount = customer.accountCount!!
        if (accountCount >= customer.accountLimit) {
            view!!.showErrorMessage(message = strings.accountCountLimitReached(), alert = true)
        } else {
            view!!.navigateToAddAccountView()
        }
    }

    override fun onManageAccountsAction() {
        view!!.navigateToManageAccountsView()
    }

    override fun onShareAction() {
        view!!.navigateToShareView()
    }

    override fun onCustomerAction() {
        view!!.navigateToCustomerView()
    }

    override fun onSettingsAction() {
        view!!.navigateToSettingsView()
    }

    /**
     * This and the next two actions deliberately raise failures through testCrasher.
     */
    override fun onSimulateFatalCrashAction() = testCrasher.fatalCrash()

    override fun onSimulateNonFatalCrashAction() = testCrasher.nonFatalCrash()

    /**
     * The crash runs inside callBackend within doLaunch, so it travels the same error path as
     * backend calls. Any exception is wrapped in an Error whose message gets an " (outer)" suffix,
     * for example "boom" becomes "boom (outer)", and the original exception is kept as the cause.
     */
    override fun onSimulateNonFatalAsyncCrashAction() {
        doLaunch {
            callBackend {
                try {
                    testCrasher.nonFatalCoroutineCrash()
                } catch (e: Throwable) {
                    throw Error("${e.message} (outer)", e)
                }
            }
        }
    }
}
