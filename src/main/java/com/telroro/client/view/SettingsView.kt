/*
 * Declares the settings form: profile fields with error setters, and errors for current, new and
 * confirmed passwords that have no matching value setters. It adds switches for blacklist and
 * newsletter filters and notifications, plus a report interval. It moves to device notification
 * settings, the address lists or account management.
 */
package com.telroro.client.view

import com.telroro.client.presenter.ISettingsPresenter

interface SettingsView : View {
    fun setLogin(login: String?)

    fun setEmail(email: String?)

    fun setFirstName(firstName: String?)

    fun setLastName(lastName: String?)

    fun setLoginVisible(visible: Boolean)

    fun setServerBlacklistFilterEnabled(b: Boolean)

    fun setHeaderBlacklistFilterEnabled(b: Boolean)

    fun setNewsletterFilterEnabled(b: Boolean)

    fun setReportInterval(reportInterval: ISettingsPresenter.ReportInterval)

    fun setNotificationsEnabled(b: Boolean)

    /**
     * Three visibility switches cover device notification state: a button to allow them, a button
     * to the device settings, and a disabled warning.
     */
    fun setAllowDeviceNotificationsButtonVisible(visible: Boolean)

    fun setGotoDeviceNotificationsSettingsButtonVisible(visible: Boolean)

    fun setDeviceNotificationsDisabledWarningVisible(visible: Boolean)

    fun setEmailError(error: String?)

    fun setLoginError(error: String?)

    fun setFirstNameError(error: String?)

    fun setLastNameError(error: String?)

    fun setCurrentPasswordError(error: String?)

    fun setNewPasswordError(error: String?)

    fun setNewPasswordConfirmError(error: String?)

    fun beginUpdates()

    fun endUpdates()

    fun clearErrors()

    fun navigateToDeviceNotificationsSettings()

    fun navigateToManageAccountsView()

    fun navigateToWhitelistedAddressesView()

    fun navigateToBlacklistedAddressesView()

    fun askForNotificationsPermission()
}
