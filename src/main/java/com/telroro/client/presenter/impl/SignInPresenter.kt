/*
 * Drives the sign-in screen. The view reports field edits into the `email` and `password` fields,
 * and a sign-in action validates them, signs in through `directoryRepository` by password or
 * through an `Oauth2Client`, then routes by the user's activation state. Both sign-in paths end in
 * `signInCompleted`, which clears the stored credentials and reads `startInfo` from
 * `transientAppDataRepository`. Debug-only actions (logo taps, base URL change) are gated by
 * `buildInfo.enableDebuggingFeatures`.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.Analytics
import com.telroro.client.BuildInfo
import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.Urls
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.oauth2.Oauth2Result
import com.telroro.client.oauth2.authenticate
import com.telroro.client.platform.generateMD5HashString
import com.telroro.client.presenter.ISignInPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.repository.api.ApiRequestFailure
import com.telroro.client.view.SignInView

class SignInPresenter(
    loggerFactory: LoggerFactory,
    view: SignInView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    private val buildInfo: BuildInfo,
    private val analytics: Analytics,
    private val transientAppDataRepository: TransientAppDataRepository,
    private val oauth2Clients: List<Oauth2Client>
) : Presenter<SignInView>(
    loggerFactory = loggerFactory,
    view = view,
    strings = strings,
    directoryRepository = directoryRepository
), ISignInPresenter {

    /**
     * Latest values from the view callbacks; null until set and reset to null after a successful
     * sign-in.
     */
    private var email: String? = null
    private var password: String? = null
    /**
     * Counts logo taps in debug builds and returns to 0 on the third tap.
     */
    private var logoActionCounter = 0

    override fun onResume() {
        super.onResume()
        view!!.clearErrors()
    }

    /**
     * Rebuilt from `oauth2Clients` on each access; clients sharing a provider id give one entry.
     */
    override val supportedOauth2Providers: Set<Oauth2Client.ProviderId> get() = oauth2Clients.map { it.providerId }.toSet()

    override fun onSetEmailAction(email: String) {
        this.email = email
        // Editing a field clears the validation error shown for it.
        view!!.setEmailError(null)
    }

    override fun onSetPasswordAction(password: String) {
        this.password = password
        view!!.setPasswordError(null)
    }

    override fun onForgotPasswordAction() {
        // A null email is passed as an empty string so the URL can still be built.
        view!!.navigateToForgotPasswordView(Urls.forgotPasswordUrl(email ?: ""))
    }

    override fun onSignInAction() = doLaunch {
        onSignInActionAsync()
    }

    suspend fun onSignInActionAsync() {
        // Local copies let the nullable fields be smart-cast and keep this attempt fixed if the
        // fields change while it is suspended.
        val email = email
        val password = password
        // A particular address opens the tutorial instead of signing in
        if ((email != null) && (email.generateMD5HashString() == "271d84a9b390583e29c41df317c6cf76")) {
            view!!.navigateToTutorialView()
            return
        }
        // Both checks run so that both errors can show at once; a value such as "  " counts as
        // missing.
        if (email.isNullOrBlank() || password.isNullOrBlank()) {
            if (email.isNullOrBlank())
                view!!.setEmailError(strings.missingRequiredField())
            if (password.isNullOrBlank())
                view!!.setPasswordError(strings.missingRequiredField())
            return
        }
        // In debug builds "<marker>:<adminEmail>:<userEmail>" signs in as the admin and switches to the user
        if (
            !buildInfo.enableDebuggingFeatures || email.substringBefore(':').generateMD5HashString() != "b36eb6a54154f7301f004e1e61c87ce8"
        ) {
            // The plain path runs unless debug features are on and the text before the first ':'
            // matches; an email without ':' is hashed whole.
            try {
                // With `rethrow = true`, an `ApiRequestFailure` caught here shows the failure
                // message and returns before `signInCompleted`.
                callBackend(rethrow = true) {
                    directoryRepository.signIn(email, password)
                }
            } catch (e: ApiRequestFailure) {
                view?.showErrorMessage(strings.signInFailed())
                return
            }
        } else {
            // For "m:a@x:u@y" this gives "a@x:u@y", then admin "a@x" and user "u@y"; for "m:a@x"
            // both default to "" and the method returns without showing an error.
            val adminAndUserEmail = email.substringAfter(':')
            val adminEmail = adminAndUserEmail.substringBefore(':', "")
            val userEmail = adminAndUserEmail.substringAfter(':', "")
            if (adminEmail.isBlank() || userEmail.isBlank())
                return
            try {
                callBackend(rethrow = true) {
                    directoryRepository.signIn(adminEmail, password)
                    // `switchUser` runs only after the admin sign-in returns, and a failure in
                    // either step shows the same message.
                    directoryRepository.switchUser(userEmail)
                }
            } catch (e: ApiRequestFailure) {
                view?.showErrorMessage(strings.signInFailed())
                return
            }
        }
        try {
            signInCompleted()
        } catch (e: ApiRequestFailure) {
            view?.showErrorMessage(strings.signInFailed())
        }
    }

    override fun onSignUpAction() {
        view!!.navigateToSignUpView()
    }

    /**
     * A failure in the backend call or in `signInCompleted` shows a provider-specific message and
     * signs the matching client out for that email.
     */
    private suspend fun signIn(oauth2Result: Oauth2Result) {
        try {
            callBackend(rethrow = true) {
                directoryRepository.signIn(oauth2Result)
            }
            signInCompleted()
        } catch (e: ApiRequestFailure) {
            view?.showErrorMessage(strings.oauth2LoginFailed(oauth2Result.providerId.displayName))
            val oauth2Client = oauth2Clients.firstOrNull { it.providerId == oauth2Result.providerId }
            oauth2Client?.signOut(oauth2Result.email)
        }
    }

    /**
     * `startInfo` and its `user` must be non-null here, or `!!` throws a `NullPointerException`
     * that the callers' `ApiRequestFailure` handlers don't catch.
     */
    private fun signInCompleted() {
        email = null
        password = null
        val startInfo = transientAppDataRepository.startInfo!!
        val user = startInfo.user!!
        if (user.activated) {
            view!!.navigateToMessagesView()
        } else {
            view!!.navigateToNotActivatedView()
        }
    }

    override fun onOauth2Action(providerId: Oauth2Client.ProviderId) = doLaunch {
        onOauth2ActionAsync(providerId)
    }

    suspend fun onOauth2ActionAsync(providerId: Oauth2Client.ProviderId) {
        // `providerId` must belong to one of `oauth2Clients`, or `!!` throws.
        val oauth2Client = oauth2Clients.firstOrNull { it.providerId == providerId }!!
        val oauth2Result = try {
            oauth2Client.authenticate()
        } catch (e: Throwable) {
            analytics.signInByOauth2AuthFailed(providerId)
            view?.showErrorMessage(strings.oauth2AuthenticationFailedOrInterrupted(providerId.displayName))
            null
        }
        if (oauth2Result != null) {
            analytics.signInByOauth2AuthSuccess(providerId)
            signIn(oauth2Result)
        }
    }

    override fun onLogoAction() {
        if (!buildInfo.enableDebuggingFeatures) {
            log.warn { "onLogoAction() ignored in release builds" }
            return
        }

        // Taps 1 and 2 do nothing, tap 3 shows the debug screen and resets the count, and tap 6
        // shows it again.
        logoActionCounter++
        if (logoActionCounter == 3) {
            logoActionCounter = 0
            view!!.showDebugScreen(Urls.baseUrl)
        }
    }

    override fun onSetBaseUrlAction(baseUrl: String) {
        if (!buildInfo.enableDebuggingFeatures) {
            log.warn { "Changing baseUrl in release builds is not allowed" }
            return
        }

        // The value is set on the shared `Urls` object, not on this presenter.
        Urls.baseUrl = baseUrl
        log.warn { "Changed baseUrl to $baseUrl" }
    }
}
