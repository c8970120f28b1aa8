/*
 * Handles adding a new mail account for the current user. After base initialization it fetches
 * directory info for the user id and seeds the inherited editing flow with an account that has no
 * id and an empty Server. Saving uses one of two paths, password or OAuth2 result, both calling
 * DirectoryRepository.createAccount inside callBackend. On success the view shows a message built
 * from the returned email and navigates using the returned account id.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.Analytics
import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.model.Account
import com.telroro.client.model.Server
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.oauth2.Oauth2Result
import com.telroro.client.presenter.IAddAccountPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.view.AddAccountView

class AddAccountPresenter(loggerFactory: LoggerFactory,
                          view: AddAccountView,
                          strings: Strings,
                          directoryRepository: DirectoryRepository,
                          analytics: Analytics,
                          oauth2Clients: List<Oauth2Client>)
    : AbstractAccountPresenter<AddAccountView>(
        loggerFactory,
        view,
        strings,
        directoryRepository,
        analytics,
        oauth2Clients), IAddAccountPresenter {
    override fun onInitialized() {
        super.onInitialized()

        // init suspends on a backend call, so it runs in a coroutine launched only after the base
        // presenter has initialized.
        doLaunch {
            init()
        }
    }

    suspend fun init() {
        val info = callBackend {
            directoryRepository.info()
        }

        // The null id marks an account that does not exist yet; if info.user is null the !! throws
        // instead.
        init(Account(null, userId = info.user!!.id, server = Server()))
    }

    /**
     * Selects the create-account OAuth2 state for this presenter.
     */
    override val oauth2State: DirectoryRepository.Oauth2State
        get() = DirectoryRepository.Oauth2State.CreateAccount

    override suspend fun saveAccount(account: Account, password: String?) {
        // Server and port must be filled in by now; either being null makes !! throw before any
        // backend call.
        val server = account.server!!
        val result = callBackend {
            directoryRepository.createAccount(account.userId!!, account.email, password, server.protocol,
                    account.login, server.host, server.port!!, server.encrypted)

        }

        // The message uses the email returned by the backend, not the one entered; a null email or
        // id throws before navigation.
        view!!.showSuccessMessage(strings.accountAddSuccess(result.email!!))
        view!!.navigateUpOrToAccountStatusView(result.id!!)
    }

    override fun getSaveFailedErrorMessage(email: String): String = strings.accountAddFailed(email)

    override suspend fun saveOauth2Account(account: Account, oauth2Result: Oauth2Result) {
        val result = callBackend {
            directoryRepository.createAccount(account.userId!!, oauth2Result)
        }

        view!!.showSuccessMessage(strings.accountAddSuccess(result.email!!))
        view!!.navigateUpOrToAccountStatusView(result.id!!)
    }
}
