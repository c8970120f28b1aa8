/*
 * Drives the sign-up screen by filling in hooks of the account presenter base class. It starts
 * from a blank account and registers the user through directoryRepository.signUp, either with the
 * entered credentials and server settings or with an OAuth2 result. Both paths run the call inside
 * callBackend, then navigate according to whether the returned user is activated.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.Analytics
import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.model.Account
import com.telroro.client.model.Server
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.oauth2.Oauth2Result
import com.telroro.client.presenter.ISignUpPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.view.SignUpView

class SignUpPresenter constructor(
    loggerFactory: LoggerFactory,
    view: SignUpView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    analytics: Analytics,
    oauth2Clients: List<Oauth2Client>,
) : AbstractAccountPresenter<SignUpView>(loggerFactory, view, strings, directoryRepository, analytics, oauth2Clients), ISignUpPresenter {

    /**
     * Tags OAuth2 flows started from this screen with the SignUp state.
     */
    override val oauth2State = DirectoryRepository.Oauth2State.SignUp

    override fun onInitialized() {
        super.onInitialized()

        // The account starts with an empty Server, yet saveAccount later requires the server and
        // its port to be non-null.
        val initialAccount = Account(server = Server())
        init(initialAccount)
    }

    override fun onSignInAction() {
        view!!.navigateToSignInView()
    }

    override suspend fun saveAccount(account: Account, password: String?) {
        // The !! here, and on email and port below, throws NullPointerException if the form left
        // them unset.
        val server = account.server!!

        val user = callBackend {
            directoryRepository.signUp(
                email = account.email!!,
                password = password,
                login = account.login,
                host = server.host,
                port = server.port!!,
                encrypted = server.encrypted,
                protocol = server.protocol,
            )
        }

        // On this path the success message appears only for activated users, while the OAuth2 path
        // below shows it in both cases.
        if (user.activated) {
            view!!.showSuccessMessage(strings.signUpSuccessful(user.email!!))
            view!!.navigateToTutorialView()
        } else {
            view!!.navigateToNotActivatedView()
        }
    }

    /**
     * Gives the sign-up wording, built from the email, for a save that failed.
     */
    override fun getSaveFailedErrorMessage(email: String): String {
        return strings.signUpFailed(email)
    }

    override suspend fun saveOauth2Account(account: Account, oauth2Result: Oauth2Result) {
        val user = callBackend {
            directoryRepository.signUp(oauth2Result)
        }

        view!!.showSuccessMessage(strings.signUpSuccessful(user.email!!))

        if (user.activated) {
            view!!.navigateToTutorialView()
        } else {
            view!!.navigateToNotActivatedView()
        }
    }
}
