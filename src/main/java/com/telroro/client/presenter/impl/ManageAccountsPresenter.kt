/*
 * Presenter for the account list screen. It loads directory info on resume without forcing and on
 * the refresh action with force. It stores the customer's account count and limit from that info
 * to decide whether adding an account is allowed.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.presenter.IManageAccountsPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.view.ManageAccountsView
import com.telroro.client.view.NavigationView

class ManageAccountsPresenter(
    loggerFactory: LoggerFactory,
    view: ManageAccountsView,
    strings: Strings,
    directoryRepository: DirectoryRepository
) : Presenter<ManageAccountsView>(loggerFactory, view, strings, directoryRepository), IManageAccountsPresenter {

    /**
     * Both stay 0 until the first load, so adding before then hits the limit error because 0 >= 0.
     */
    private var accountCount = 0
    private var accountLimit = 0

    override fun onResume() {
        super.onResume()
        doLaunch { refreshAsync(false) }
    }

    override fun onRefreshAction() {
        doLaunch { onRefreshActionAsync() }
    }

    private suspend fun onRefreshActionAsync() {
        view!!.showRefreshing()
        try {
            refreshAsync(true)
        } finally {
            view!!.hideRefreshing()
        }
    }

    private suspend fun refreshAsync(force: Boolean) {
        doLaunch {
            // Clearing first keeps stale accounts off screen while the backend call runs.
            view!!.setAccounts(listOf())
            val info = callBackend { directoryRepository.info(force) }
            // Throws if user, customer or accountCount is missing from the response.
            val customer = info.user!!.customer!!
            accountCount = customer.accountCount!!
            accountLimit = customer.accountLimit
            view!!.setAccounts(info.accounts.toViewAccounts())
        }
    }

    override fun onAddAccountAction() {
        // Uses the values from the most recent refresh, not a fresh backend check.
        if (accountCount >= accountLimit) {
            view!!.showErrorMessage(strings.accountCountLimitReached(), true)
        } else {
            view!!.navigateToAddAccountView()
        }
    }

    override fun onAccountAction(account: NavigationView.Account) {
        view!!.navigateToAccountStatusView(account.id)
    }
}
