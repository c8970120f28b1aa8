/*
 * Declares the screen for one account's state: a refresh indicator, email, last access and filter
 * times, a status value with label and text, an optional error block, a next-attempt time and a
 * suspended flag, with moves to the account list or to editing by Long id.
 */
package com.telroro.client.view

interface AccountStatusView : View {

    fun showRefreshing()

    fun hideRefreshing()

    fun setEmail(email: String?)

    fun setLastAccessed(lastAccessed: String?)

    fun setLastFiltered(lastFiltered: String?)

    fun setStatus(status: NavigationView.Account.Status)

    fun setStatusLabel(statusLabel: String)

    fun setStatusText(statusText: String?)

    fun setErrorVisible(visible: Boolean)

    fun setErrorOccurredAt(errorOccurredAt: String?)

    fun setErrorText(errorText: String?)

    fun navigateToManageAccountsView()

    fun navigateToEditAccountView(accountId: Long)

    fun refreshDone()

    fun setNextAttempt(nextAttempt: String?)

    fun setNextAttemptVisible(visible: Boolean)

    fun setSuspended(suspended: Boolean)

    fun showConfirmDeleteAccountScreen()
}
