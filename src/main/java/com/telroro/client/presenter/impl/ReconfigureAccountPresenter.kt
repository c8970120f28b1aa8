/*
 * Edits an existing account: after base initialization it loads the directory info, picks the
 * account whose id equals accountId and hands it to the inherited init(account). Saving goes to
 * the repository with either a password or an OAuth2 result; both paths then show an update
 * message and navigate using the saved account's id. accountId must be assigned before
 * onInitialized runs.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.Analytics
import com.telroro.client.nullIfEmpty
import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.model.Account
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.oauth2.Oauth2Result
import com.telroro.client.presenter.IReconfigureAccountPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.view.ReconfigureAccountView

class ReconfigureAccountPresenter(
    loggerFactory: LoggerFactory,
    view: ReconfigureAccountView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    analytics: Analytics,
    oauth2Clients: List<Oauth2Client>
)
    : AbstractAccountPresenter<ReconfigureAccountView>(loggerFactory, view, strings, directoryRepository, analytics, oauth2Clients), IReconfigureAccountPresenter {

    /**
     * -1 means unset; onInitialized's check throws IllegalStateException if the caller never
     * assigned a real id.
     */
    override var accountId: Long = -1

    override fun onInitialized() {
        super.onInitialized()
        check(accountId != -1L)
        doLaunch { init(accountId) }
    }

    suspend fun init(accountId: Long) {
        val info = callBackend {
            directoryRepository.info()
        }
        // first throws NoSuchElementException when no returned account has this id, so a stale id
        // fails here rather than editing a wrong account.
        val account = info.accounts.first { it.id == accountId }
        init(account)
    }

    /**
     * Each read returns SaveAccount.
     */
    override val oauth2State: DirectoryRepository.Oauth2State get() {
        return DirectoryRepository.Oauth2State.SaveAccount
    }

    override suspend fun saveAccount(account: Account, password: String?) {
        val saved = callBackend {
            directoryRepository.saveAccount(account, password.nullIfEmpty())
        }

        // The saved account must come back with email and id set; either being null throws
        // NullPointerException before any navigation.
        view!!.showSuccessMessage(strings.accountUpdateSuccess(saved.email!!))
        view!!.navigateUpOrToAccountStatusView(saved.id!!)
    }

    override fun getSaveFailedErrorMessage(email: String): String {
        return strings.accountUpdateFailed(email)
    }

    override suspend fun saveOauth2Account(account: Account, oauth2Result: Oauth2Result) {
        val saved = callBackend {
            directoryRepository.saveAccount(account, oauth2Result)
        }

        view!!.showSuccessMessage(strings.accountUpdateSuccess(saved.email!!))
        view!!.navigateUpOrToAccountStatusView(saved.id!!)
    }

}
