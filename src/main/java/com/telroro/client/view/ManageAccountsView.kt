/*
 * Declares the account list: a refresh indicator, the accounts shown, and moves to one account's
 * status by id or to adding one.
 */
package com.telroro.client.view

interface ManageAccountsView : View {

    fun showRefreshing()

    fun hideRefreshing()

    fun setAccounts(accounts: List<NavigationView.Account>)

    fun navigateToAccountStatusView(accountId: Long)

    fun navigateToAddAccountView()
}
