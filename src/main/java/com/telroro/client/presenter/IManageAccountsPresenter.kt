/*
 * Actions for the account list: add, open one account, refresh.
 */
package com.telroro.client.presenter

import com.telroro.client.view.NavigationView

interface IManageAccountsPresenter : IPresenter {
    fun onAddAccountAction()
    fun onAccountAction(account: NavigationView.Account)
    fun onRefreshAction()
}
