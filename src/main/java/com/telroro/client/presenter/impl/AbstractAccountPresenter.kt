/*
 * Drives an account setup and edit screen by keeping a working Account, a Mode state machine and a
 * few buffered inputs, and by pushing every change to the view. init picks an edit mode for
 * existing accounts (after a background Oauth2 provider lookup) or the reconfigure start mode for
 * new ones. In reconfigure modes, email edits start a delayed provider lookup whose result picks
 * the Oauth2, app-password or guess screen. Save either asks the directory repository to guess the
 * server settings or hands the account straight to the subclass's saveAccount. init must run
 * before any action handler, since account and originalAccount are lateinit and reading them
 * earlier throws.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.Analytics
import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.csAsync
import com.telroro.client.csLaunch
import com.telroro.client.emptyIfNull
import com.telroro.client.isValidEmail
import com.telroro.client.nullIfEmpty
import com.telroro.client.stripHtml
import com.telroro.client.model.Account
import com.telroro.client.model.EmailProvider
import com.telroro.client.model.Response
import com.telroro.client.model.Server
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.oauth2.Oauth2Client.ProviderId as Oauth2ProviderId
import com.telroro.client.oauth2.Oauth2Result
import com.telroro.client.oauth2.authenticate
import com.telroro.client.oauth2.requestEmailAccess
import com.telroro.client.presenter.IAbstractAccountPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.DirectoryRepository.Oauth2State
import com.telroro.client.repository.api.ApiRequestFailure
import com.telroro.client.view.AbstractAccountView
import com.telroro.client.view.AppPasswordProviderId
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

abstract class AbstractAccountPresenter<V : AbstractAccountView>(
    loggerFactory: LoggerFactory,
    view: V,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    private val analytics: Analytics,
    private val oauth2Clients: List<Oauth2Client>,
    private val findEmailProviderDelay: Long = 1_000L
) : Presenter<V>(loggerFactory, view, strings, directoryRepository), IAbstractAccountPresenter {

    /**
     * Working copy that every setter replaces through copy(); subclasses receive it on save.
     */
    internal lateinit var account: Account
    /**
     * Snapshot taken in init; entering manual mode from guess mode restores login, server and junk
     * filtering from it, and onSetLoginAction checks its email and login.
     */
    private lateinit var originalAccount: Account
    /**
     * The setter logs only when the mode really changes, but it always assigns.
     */
    var mode: Mode = Mode.Start
        set(value) {
            if (mode != value)
                log.info { "Mode changed from $mode to $value" }
            field = value
        }
    /**
     * Once true it stays true across init calls; no lookup or save proceeds while it is false.
     */
    private var termsAccepted = false
    /**
     * While true, protocol or encryption changes leave the port alone; only a port of 0 or a new
     * init clears it.
     */
    private var portChangedManually = false
    /**
     * Pending delayed lookup; newer email edits, init, accepting terms and toggling manual mode
     * cancel it so a stale result cannot switch the mode afterwards.
     */
    internal var currentFindEmailProviderJob: Job? = null
    /**
     * Non-null only in ReconfigureAppPasswordProvider mode; every other enter…Mode function resets
     * it to null.
     */
    private var appPasswordProvider: EmailProvider? = null
    /**
     * Kept outside the account and passed to saving, where an empty value becomes null.
     */
    private var password = ""
    /**
     * login and host buffer user input in guess mode (login also in app-password mode) and reach
     * the guess call, where empty strings become null.
     */
    private var login = ""
    private var host = ""

    /**
     * An account without a userId counts as a sign-up, which gates analytics, the Oauth2 call used
     * and the registration check during guessing.
     */
    private val isSignUp get() = account.userId == null
    /**
     * Recomputed on each access: only configured clients whose provider supports email access.
     */
    private val supportedOauth2Providers
        get() = oauth2Clients
                .map { it.providerId }
                .filter { it.isEmailAccessSupported }
                .toSet()

    internal abstract fun getSaveFailedErrorMessage(email: String): String
    internal abstract suspend fun saveAccount(account: Account, password: String?)
    internal abstract suspend fun saveOauth2Account(account: Account, oauth2Result: Oauth2Result)
    protected abstract val oauth2State: Oauth2State

    /**
     * New accounts (null id) get IMAP on port 993 with encryption; for example a null server
     * becomes Server(993, "IMAP", encrypted), and an existing server keeps its host but has those
     * three fields overwritten.
     */
    internal fun init(fromAccount: Account) {
        account = fromAccount.let {
            // new accounts default to encrypted IMAP
            if (it.id == null)
                it.copy(
                    server = it.server?.copy(port = 993, protocol = "IMAP", encrypted = true)
                        ?: Server(port = 993, protocol = "IMAP", encrypted = true)
                )
            else
                it
        }

        if (isSignUp)
            analytics.signUpStarted()

        // Taken after the defaults above, so manual mode later falls back to the defaulted server
        // rather than the caller's.
        originalAccount = account.copy()
        val accountServer = account.server!!
        // Terms count as already accepted for any account that has a userId.
        termsAccepted = if (termsAccepted) true else account.userId != null
        password = ""
        login = ""
        host = ""
        portChangedManually = false
        currentFindEmailProviderJob?.cancel()
        view!!.setEmail(account.email.emptyIfNull())
        view!!.setPassword("")
        view!!.setLogin(account.login.emptyIfNull())
        view!!.setHost(accountServer.host.emptyIfNull())
        // Needs a non-null server and port; new accounts are guaranteed them by the defaults
        // above.
        view!!.setPort(accountServer.port!!)
        view!!.setProtocol(accountServer.protocol)
        view!!.setEncrypted(accountServer.encrypted)

        // Existing accounts ask the backend for their Oauth2 provider in the background; the email
        // field is locked in both edit screens, and onSetEmailActionAsync rejects any change to
        // it.
        if (account.id != null) {
            doLaunch {
                val providerId = callBackend {
                    InitProviderIdLookup(this)()
                }
                view!!.setEmailEnabled(false)

                // A returned provider only counts if a configured client supports email access for
                // it; otherwise the account is edited manually even if it was set up through
                // Oauth2.
                if (providerId != null && supportedOauth2Providers.contains(providerId)) {
                    if (account.provider == null)
                        log.info { "Manually setup account can now be filtered with Oauth2 provider ${providerId.id}." }
                    else
                        if (providerId.id != account.provider!!.name)
                            log.info { "Oauth2 provider for account changed from '${account.provider!!.name}' to '${providerId.id}'." }

                    mode = Mode.EditOauth2
                    view!!.setLoginEnabled(false)
                    view!!.setJunkFolderFilteringEnabled(account.junkFolderFilteringEnabled)
                    view!!.showEditOauth2Screen(providerId)
                    view!!.setJunkFolderFilteringVisible(account.junkFolderFilteringSupported)
                } else {
                    if (account.provider != null)
                        log.warn { "Account was setup with an unsupported Oauth2 provider '${account.provider!!.name}'. Entering manual mode." }

                    mode = Mode.EditManual
                    // Login is editable only when it differs from the email; onSetLoginAction
                    // enforces the same rule in EditManual.
                    view!!.setLoginEnabled(account.email != account.login)
                    view!!.setJunkFolderFilteringEnabled(account.junkFolderFilteringEnabled)
                    view!!.showEditManualScreen()
                    view!!.setJunkFolderFilteringVisible(account.junkFolderFilteringSupported)
                }
            }
        } else {
            enterReconfigureStartMode()
        }
    }

    override val possibleProtocols: Array<String>
        get() = POSSIBLE_PROTOCOLS

    final override fun onOauth2Action(providerId: Oauth2ProviderId) {
        doLaunch { onOauth2ActionAsync(providerId) }
    }

    /**
     * Requires a configured client for providerId, otherwise the !! throws. Sign-ups authenticate
     * with a second argument of true, while edits only request email access. Any exception shows a
     * generic failure and stops; a null result also skips saving.
     */
    open suspend fun onOauth2ActionAsync(providerId: Oauth2ProviderId) {
        val client = oauth2Clients.firstOrNull { it.providerId == providerId }!!
        if (isSignUp)
            analytics.signUpOauth2Attempt(providerId)
        val oauth2Result: Oauth2Result? = try {
            if (isSignUp)
                client.authenticate(account.email, true)
            else
                client.requestEmailAccess(account.email)
        } catch (e: Throwable) {
            view?.showErrorMessage(strings.oauth2AuthenticationFailedOrInterrupted(providerId.displayName))
            null
        }
        if (oauth2Result != null)
            saveOauth2Account(oauth2Result)
    }

    /**
     * The account's email and login are set to the Oauth2 email before the subclass save sees
     * them, and they are put back if the save fails with an ApiRequestFailure. The first backend
     * error message wins; failing that, a response message containing "400 Bad Request" gives the
     * temporary-failure text, and anything else gives the generic text.
     */
    private suspend fun saveOauth2Account(oauth2Result: Oauth2Result) {
        val providerId = oauth2Result.providerId
        val oldEmail = account.email
        val oldLogin = account.login
        try {
            account = account.copy(email = oauth2Result.email, login = oauth2Result.email)
            saveOauth2Account(account, oauth2Result)
            if (isSignUp)
                analytics.signUpOauth2Success(providerId)
        } catch (apiFailure: ApiRequestFailure) {
            val response = apiFailure.response
            account = account.copy(
                email = oldEmail,  //don't mutate account if save failed
                login = oldLogin
            )
            if (response.errors.isNotEmpty())
                view?.showErrorMessage(response.errors[0].message!!)
            else if ((response.message ?: "").contains("400 Bad Request"))
                view?.showErrorMessage(strings.oauth2AuthenticationTemporaryFailure(providerId.displayName))
            else
                view?.showErrorMessage(strings.oauth2AuthenticationFailedOrInterrupted(providerId.displayName))
        }
    }

    override fun onSetEmailAction(email: String) {
        doLaunch { onSetEmailActionAsync(email) }
    }

    /**
     * In edit modes the email must not change, and check throws IllegalStateException if it does.
     * In ReconfigureManual the email is stored without any lookup.
     */
    suspend fun onSetEmailActionAsync(email: String) {
        if (mode.isEdit())
            check(account.email == email)
        else {

            if (account.email != email) {
                val oldUserProviderDomain = account.email?.substringAfterLast("@", "") ?: ""
                val newUserProviderDomain = email.substringAfterLast("@", "")
                account = account.copy(email = email)

                if (!mode.matches(Mode.ReconfigureManual)) {
                    if (mode == Mode.ReconfigureStart || currentFindEmailProviderJob?.isActive == true || oldUserProviderDomain.isEmpty() || !oldUserProviderDomain.equals(newUserProviderDomain, ignoreCase = true)) {
                        currentFindEmailProviderJob?.cancel()
                        currentFindEmailProviderJob = csLaunch {
                            nextReconfigureModeForAddress(email, false, false, findEmailProviderDelay)
                        }
                    }
                }
            }

        }
    }

    /**
     * A blank or invalid email returns to the start screen, and nothing happens until the terms
     * are accepted. Cancelling the job during the delay abandons the lookup. The result is checked
     * in a fixed order: a supported Oauth2 provider, then an email provider requiring an app
     * password, then guessing.
     */
    private suspend fun nextReconfigureModeForAddress(email: String, showLoading: Boolean, proceedOnValidationErrors: Boolean, delay: Long = 0L) {
        require(!mode.isEdit())

        if (email.trim().isEmpty() || !email.isValidEmail())
            enterReconfigureStartMode()
        else if (termsAccepted) {
            if (delay > 0)
                delay(delay)

            // When proceeding despite validation errors, the lookup uses NoState instead of the
            // subclass's oauth2State.
            val oauth2State = if (proceedOnValidationErrors) Oauth2State.NoState else this.oauth2State

            try {
                val (emailProvider, oauth2ProviderId) = callBackend(showLoading) {
                    NextReconfigureModeForAddressLookup(this, email, oauth2State)()
                }
                if (oauth2ProviderId != null && supportedOauth2Providers.contains(oauth2ProviderId))
                    enterReconfigureOauth2Mode(oauth2ProviderId)
                else if (emailProvider != null && emailProvider.appPasswordRequired)
                    enterReconfigureAppPasswordProviderMode(emailProvider)
                else
                    enterReconfigureGuessMode()
            } catch (apiFailure: ApiRequestFailure) {
                // Field errors keep the current screen and show the errors inline; only unmatched
                // errors, or proceedOnValidationErrors, move on to guess mode.
                val handled = handleValidationErrors(apiFailure.response)
                if (!handled || proceedOnValidationErrors)
                    enterReconfigureGuessMode()
            }
        }
    }

    /**
     * Backend errors naming an email field are rethrown so callers can show them on the email
     * field; other API failures mean no provider. A provider name that fromString rejects, or a
     * null name, is logged and yields null.
     */
    internal suspend fun findOauth2Provider(email: String, oauth2State: Oauth2State): Oauth2ProviderId? {
        val provider = try {
            directoryRepository.findOauth2Provider(account.userId, account.id, email, oauth2State)
        } catch (apiFailure: ApiRequestFailure) {
            if (apiFailure.response.errors.any { it.name.lowercase().contains("email") })
                throw apiFailure
            else
                null
        }
        return provider?.let {
            val providerId = runCatching { Oauth2ProviderId.fromString(provider.name!!) }
            if (providerId.isFailure)
                log.warn { "Backend returned unsupported Oauth2 provider '${provider.name}'." }
            providerId.getOrNull()
        }
    }

    /**
     * Same rule as findOauth2Provider: email-related API errors propagate, and any other
     * ApiRequestFailure means no provider.
     */
    internal suspend fun findEmailProvider(email: String): EmailProvider? {
        return try {
            directoryRepository.findProvider(email)
        } catch (apiFailure: ApiRequestFailure) {
            if (apiFailure.response.errors.any { it.name.lowercase().contains("email") })
                throw apiFailure
            else
                null
        }
    }

    override fun onAcceptTermsAction() {
        doLaunch { onAcceptTermsActionAsync() }
    }

    /**
     * Only valid in app-password mode, because appPasswordProvider!! throws otherwise. The login
     * field is revealed only for providers that need an app username.
     */
    override fun onCompleteAppPasswordProviderSetupAction() {
        analytics.completedAppPasswordSetup(appPasswordProvider!!.id)
        view?.let {
            it.setPasswordVisible(true)
            it.setLoginVisible(appPasswordProvider!!.appUsernameRequired)
            it.setSaveButtonVisible(true)
        }
    }

    override fun onInitiateAppPasswordProviderSetupAction() {
        val setupUrl = appPasswordProvider!!.setupUrl!!
        log.info { "Initiating app password provider setup by navigating to $setupUrl" }
        analytics.initiateAppPasswordSetup(appPasswordProvider!!.id)
        view?.navigateToAppPasswordProviderSetup(setupUrl)
    }

    /**
     * The tutorial button is shown only when the provider has a videoUrl, so videoUrl!! holds
     * whenever this runs from that button.
     */
    override fun onPlayAppPasswordProviderTutorialVideoAction() {
        val videoUrl = appPasswordProvider!!.videoUrl!!
        log.info { "Playing provider tutorial video from $videoUrl" }
        analytics.playAppPasswordVideo(appPasswordProvider!!.id)
        view?.showAppPasswordProviderTutorialVideo(videoUrl)
    }

    /**
     * Only allowed from the start screen. The pending delayed lookup is cancelled so it cannot
     * race this immediate lookup, which shows loading.
     */
    suspend fun onAcceptTermsActionAsync() {
        check(mode == Mode.ReconfigureStart)
        termsAccepted = true
        analytics.signUpAcceptedTerms()
        currentFindEmailProviderJob?.cancel()
        nextReconfigureModeForAddress(account.email!!, true, false)
    }

    private fun enterReconfigureStartMode() {
        appPasswordProvider = null
        mode = Mode.ReconfigureStart
        view!!.also {
            it.setEmailEnabled(true)
            it.setLoginEnabled(true)
            it.setLoginVisible(false)
            it.setHostVisible(false)
            it.clearErrors()
            it.showReconfigureStartScreen()
        }
    }

    private fun enterReconfigureOauth2Mode(oauth2ProviderId: Oauth2ProviderId) {
        appPasswordProvider = null
        mode = Mode.ReconfigureOauth2
        view!!.also {
            it.setEmailEnabled(true)
            it.setLoginEnabled(true)
            it.clearErrors()
            it.showReconfigureOauth2Screen(oauth2ProviderId)
        }
    }

    /**
     * Clears the buffered login and host along with the login, host and password fields in the
     * view, so a new guess starts from the email alone.
     */
    private fun enterReconfigureGuessMode() {
        appPasswordProvider = null
        mode = Mode.ReconfigureGuess
        login = ""
        host = ""
        view!!.also {
            it.setEmailEnabled(true)
            it.setLoginEnabled(true)
            it.setLoginVisible(false)
            it.setHostVisible(false)
            it.setPassword("")
            it.setLogin("")
            it.setHost("")
            it.clearErrors()
            it.showReconfigureGuessScreen()
        }
    }

    /**
     * Requires appPasswordProvider to be null, which holds in every mode except app-password.
     */
    private fun enterReconfigureManualMode() {
        check(appPasswordProvider == null)

        // Coming from guess mode, the buffered login and host are carried over, falling back to
        // the original values when blank. Port, protocol and encryption revert to
        // originalAccount's server; for example, host "mail.x.com" with a blank login gives the
        // original login and that host.
        if (mode.matches(Mode.ReconfigureGuess)) {
            val newLogin = if (login.isBlank())
                originalAccount.login
            else
                login

            val newHost = if (host.isBlank())
                originalAccount.server!!.host
            else
                host

            account = account.copy(
                login = newLogin,
                server = originalAccount.server!!
                        .copy(host = newHost),

                junkFolderFilteringEnabled = originalAccount.junkFolderFilteringEnabled
            )
        }

        mode = Mode.ReconfigureManual
        view!!.also {
            it.setLogin(account.login)
            val server = account.server!!
            it.setHost(server.host)
            it.setPort(server.port!!)
            it.setProtocol(server.protocol)
            it.setEncrypted(server.encrypted)
            it.clearErrors()
            it.showReconfigureManualScreen()
        }
    }

    private fun enterReconfigureAppPasswordProviderMode(emailProvider: EmailProvider) {
        appPasswordProvider = emailProvider
        mode = Mode.ReconfigureAppPasswordProvider
        view!!.also {
            it.setEmailEnabled(true)
            it.setLoginEnabled(true)
            it.setPasswordVisible(false)
            it.setLoginVisible(false)
            it.setSaveButtonVisible(false)
            it.setVideoTutorialVisible(emailProvider.videoUrl != null)
            it.clearErrors()
            // Provider ids without a matching AppPasswordProviderId fall back to Unknown; the
            // provider's own name is passed along for display.
            val providerId = AppPasswordProviderId.values().firstOrNull { provider -> provider.id == emailProvider.id }
            it.showReconfigureAppPasswordProviderScreen(providerId
                    ?: AppPasswordProviderId.Unknown, emailProvider.name)
        }
    }

    override fun onSetPasswordAction(password: String) {
        this.password = password
    }

    /**
     * In EditManual a login edit is only legal when the original email and login differ. Guess and
     * app-password modes buffer the value for the guess call; every other mode writes it into the
     * account.
     */
    override fun onSetLoginAction(login: String) {
        if (mode.matches(Mode.EditManual)) {
            check(originalAccount.email != originalAccount.login)
        }
        if (mode.matches(Mode.ReconfigureGuess, Mode.ReconfigureAppPasswordProvider)) {
            this.login = login
        } else {
            account = account.copy(login = login)
        }
    }

    /**
     * Only guess mode buffers the host; other modes write it into the account's server.
     */
    override fun onSetHostAction(host: String) {
        if (mode.matches(Mode.ReconfigureGuess)) {
            this.host = host
        } else {
            val server = account.server!!.copy(host = host)
            account = account.copy(server = server)
        }
    }

    /**
     * A protocol change recomputes the default port unless the user set one.
     */
    override fun onSetProtocolAction(protocol: String) {
        if (account.server!!.protocol.emptyIfNull() != protocol) {
            val server = account.server!!
                    .copy(protocol = protocol)
            account = account.copy(server = server)
            autoUpdatePort()
        }
    }

    /**
     * The port comes from the tables below at the protocol's index in POSSIBLE_PROTOCOLS. IMAP
     * with encryption gives index 1 and port 993; POP3 without gives index 0 and port 110. Any
     * protocol outside that list has index -1 and throws.
     */
    private fun autoUpdatePort() {
        if (!portChangedManually) {
            val port: Int = if (account.server!!.encrypted)
                ENCRYPTED_PORTS[POSSIBLE_PROTOCOLS.indexOf(account.server!!.protocol)]
            else
                NON_ENCRYPTED_PORTS[POSSIBLE_PROTOCOLS.indexOf(account.server!!.protocol)]
            val server = account.server!!
                    .copy(port = port)
            account = account.copy(server = server)
            view!!.setPort(port)
        }
    }

    /**
     * A port of 0 means "automatic": the manual flag is cleared and the default for the current
     * protocol and encryption is applied.
     */
    override fun onSetPortAction(port: Int) {
        if (port == 0) {
            portChangedManually = false
            autoUpdatePort()
        } else if (account.server!!.port != port) {
            val server = account.server!!
                    .copy(port = port)
            account = account.copy(server = server)
            portChangedManually = true
        }
    }

    override fun onSetEncryptedAction(encrypted: Boolean) {
        if (account.server!!.encrypted != encrypted) {
            val server = account.server!!
                    .copy(encrypted = encrypted)
            account = account.copy(server = server)
            autoUpdatePort()
        }
    }

    /**
     * Only allowed in edit modes for accounts that support junk filtering. EditOauth2 saves at
     * once through the repository and adopts the returned account as both working and original
     * copy. EditManual only stages the change for the next save.
     */
    override fun onSetJunkFolderFilteringEnabledAction(enabled: Boolean) {
        check(mode.isEdit())
        check(account.junkFolderFilteringSupported)

        if (account.junkFolderFilteringEnabled != enabled) {
            account = account.copy(junkFolderFilteringEnabled = enabled)
            if (mode == Mode.EditOauth2) {
                doLaunch {
                    account = directoryRepository.changeJunkFolderFilteringEnabled(account, enabled)
                    originalAccount = account.copy()
                    view!!.setJunkFolderFilteringEnabled(account.junkFolderFilteringEnabled)
                    view!!.setJunkFolderFilteringVisible(account.junkFolderFilteringSupported)
                }
            }
        }
    }

    override fun onSaveAction() {
        doLaunch { onSaveActionAsync() }
    }

    /**
     * Checks run in order and each stops at the first failure: missing email, invalid email, terms
     * not accepted, still on the start screen (silent), then the app-password provider's required
     * fields.
     */
    suspend fun onSaveActionAsync() {
        check(!mode.matches(Mode.EditOauth2, Mode.ReconfigureOauth2))
        view?.clearErrors()

        if (account.email.isNullOrBlank()) {
            view!!.setEmailError(strings.missingRequiredField())
            return
        } else if (!account.email.isValidEmail()) {
            view!!.setEmailError(strings.invalidEmailAddress())
            return
        } else if (!termsAccepted) {
            view!!.showAcceptTermsScreen()
            return
        } else if (mode == Mode.ReconfigureStart) {
            return
        } else if (mode == Mode.ReconfigureAppPasswordProvider) {
            val provider = appPasswordProvider!!
            var validationError = false

            if (provider.appUsernameRequired && this.login.isBlank()) {
                view!!.setLoginError(strings.missingRequiredField())
                validationError = true
            }

            if (provider.appPasswordRequired && this.password.isBlank()) {
                view!!.setPasswordError(strings.missingRequiredField())
                validationError = true
            }

            if (validationError) {
                return
            }
        }

        try {
            // Guess and app-password modes let the repository work out the server; only sign-ups
            // ask it to check whether the email is already registered.
            if (mode.matches(Mode.ReconfigureGuess, Mode.ReconfigureAppPasswordProvider)) {
                val email = account.email
                val checkEmailRegistered = isSignUp

                if (isSignUp)
                    analytics.signUpGuessAttempt()

                val result = callBackend {
                    directoryRepository.guess(
                        account, email, password.nullIfEmpty(),
                        login.nullIfEmpty(), host.nullIfEmpty(), checkEmailRegistered
                    )
                }

                // loginSuccess is nullable; only an explicit true saves the account with the
                // returned login and server.
                if (result.loginSuccess == true) {
                    account = account.copy(
                        login = result.login,
                        server = result.asServer()
                    )
                    saveAccount(account, password.nullIfEmpty())
                    if (isSignUp) {
                        if (mode == Mode.ReconfigureAppPasswordProvider && appPasswordProvider != null) {
                            analytics.signUpAppPasswordSuccess(appPasswordProvider!!.id)
                        } else {
                            analytics.signUpGuessSuccess()
                        }
                    }
                } else {
                    if (mode == Mode.ReconfigureAppPasswordProvider) {
                        if (result.loginFailedMessage.isNullOrBlank()) {
                            showSaveFailedErrorMessage(email!!)
                        } else {
                            view!!.showErrorMessage(result.loginFailedMessage)
                        }
                    } else {
                        // A failed guess reveals the first missing piece: host, then login, then
                        // any backend login message. If none applies, nothing is shown.
                        if (result.host.isNullOrBlank())
                            view!!.also {
                                it.setHostVisible(true)
                                it.showErrorMessage(strings.accountGuessHostFailed())
                            }
                        else if (result.login.isNullOrBlank())
                            view!!.also {
                                it.setLoginVisible(true)
                                it.showErrorMessage(strings.accountGuessUsernameFailed())
                            }
                        else if (!result.loginFailedMessage.isNullOrBlank()) {
                            view!!.setLoginVisible(true)
                            view!!.showErrorMessage(result.loginFailedMessage)
                        }
                    }
                }
            } else {
                if (isSignUp)
                    analytics.signUpManualAttempt()

                saveAccount(account, password.nullIfEmpty())

                if (isSignUp)
                    analytics.signUpManualSuccess()
            }
        } catch (apiFailure: ApiRequestFailure) {
            val response = apiFailure.response
            handleValidationErrors(response)
            showSaveFailedErrorMessage(account.email!!, response)
        }
    }

    /**
     * Prefers the message of an error named "authentication"; otherwise the subclass provides the
     * text for this email.
     */
    private fun showSaveFailedErrorMessage(email: String, response: Response? = null) {
        val errorMessage = response
                ?.errors
                ?.firstOrNull { it.name == "authentication" }
                ?.message
                ?: getSaveFailedErrorMessage(email)

        view?.showErrorMessage(errorMessage)
    }

    /**
     * Only the first error for each name is kept, and each one goes to the first field whose name
     * it contains, in the order email, password, host, login, port. For example, "hostPassword"
     * lands on the password field. Returns whether any error matched a field.
     */
    private fun handleValidationErrors(response: Response): Boolean {
        var validationErrorHandled = false
        response.errors.distinctBy { it.name }.forEach {
            val errorMessage = it.message.stripHtml()
            when {
                it.name.lowercase().contains("email") -> {
                    validationErrorHandled = true
                    view!!.setEmailError(errorMessage)
                }

                it.name.lowercase().contains("password") -> {
                    validationErrorHandled = true
                    view!!.setPasswordError(errorMessage)
                }

                it.name.lowercase().contains("host") -> {
                    validationErrorHandled = true
                    view!!.setHostError(errorMessage)
                }

                it.name.lowercase().contains("login") -> {
                    validationErrorHandled = true
                    view!!.setLoginError(errorMessage)
                }

                it.name.lowercase().contains("port") -> {
                    validationErrorHandled = true
                    view!!.setPortError(errorMessage)
                }
            }
        }
        return validationErrorHandled
    }

    final override fun onToggleManualAction() {
        doLaunch { onToggleManualActionAsync() }
    }

    /**
     * Leaving manual mode reruns the lookup immediately and falls back to guessing on validation
     * errors. If the terms were never accepted, the lookup does nothing and the mode stays manual.
     */
    suspend fun onToggleManualActionAsync() {
        check(!mode.isEdit())

        view?.clearErrors()
        if (mode.matches(Mode.ReconfigureManual)) {
            currentFindEmailProviderJob?.cancel()
            nextReconfigureModeForAddress(account.email!!, true, true)
        } else
            enterReconfigureManualMode()
    }

    override fun onReconfigureAction() {
        doLaunch { onReconfigureActionAsync() }
    }

    /**
     * Both lookups run concurrently inside one backend call, and the result is read in the same
     * priority order as nextReconfigureModeForAddress. Any API failure lands in guess mode.
     */
    suspend fun onReconfigureActionAsync() {
        val email = account.email!!

        try {
            val (emailProvider, oauth2ProviderId) = callBackend {
                val emailProviderLookup = csAsync { ReconfigureEmailProviderLookup(this@AbstractAccountPresenter, email)() }
                val oauth2ProviderLookup = csAsync { ReconfigureOauth2ProviderLookup(this@AbstractAccountPresenter, email)() }
                emailProviderLookup.await() to oauth2ProviderLookup.await()
            }

            if (oauth2ProviderId != null && supportedOauth2Providers.contains(oauth2ProviderId))
                enterReconfigureOauth2Mode(oauth2ProviderId)
            else if (emailProvider != null && emailProvider.appPasswordRequired)
                enterReconfigureAppPasswordProviderMode(emailProvider)
            else
                enterReconfigureGuessMode()
        } catch (apiFailure: ApiRequestFailure) {
            enterReconfigureGuessMode()
        }
    }

    /**
     * Start is only the value before init; init always replaces it with an edit or reconfigure
     * mode.
     */
    enum class Mode {
        Start,
        EditManual,
        EditOauth2,
        ReconfigureStart,
        ReconfigureGuess,
        ReconfigureOauth2,
        ReconfigureManual,
        ReconfigureAppPasswordProvider;

        fun isEdit() = matches(EditManual, EditOauth2)

        fun matches(vararg modes: Mode) = modes.any { it == this }
    }

    companion object {
        /**
         * The three arrays are parallel and indexed by protocol position, so adding a protocol
         * means adding a port to both tables at the same index.
         */
        private val POSSIBLE_PROTOCOLS = arrayOf("POP3", "IMAP")
        private val NON_ENCRYPTED_PORTS = intArrayOf(110, 143) //in POP3, IMAP order
        private val ENCRYPTED_PORTS = intArrayOf(995, 993) //in POP3, IMAP order

    }
}
