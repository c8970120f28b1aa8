/*
 * Actions reachable from app navigation: start, logout, account switching, settings and info
 * screens, sharing, rating, plus three simulated crash triggers.
 */
package com.telroro.client.presenter

import com.telroro.client.view.NavigationView

interface INavigationPresenter : IPresenter {
    fun onAppStart()

    fun onLogoutAction()

    fun onAllAccountsAction()

    fun onAddAccountAction()

    fun onManageAccountsAction()

    fun onAccountAction(account: NavigationView.Account)

    fun onSettingsAction()

    fun onCustomerAction()

    fun onHelpAction()

    fun onFeedbackAction()

    fun onShareAction()

    fun onRateAction()

    fun onSimulateFatalCrashAction()

    fun onSimulateNonFatalCrashAction()

    fun onSimulateNonFatalAsyncCrashAction()
}
