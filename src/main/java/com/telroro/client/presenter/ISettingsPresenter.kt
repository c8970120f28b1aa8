/*
 * Settings screen actions: report interval, filter and notification switches, device notification
 * permission replies, profile fields, password change, address lists, account management, and save
 * or cancel.
 */
package com.telroro.client.presenter

interface ISettingsPresenter : IPresenter {
    fun onSetReportIntervalOptionAction(reportInterval: ReportInterval)
    fun onSetServerBlacklistFilterEnabledAction(b: Boolean)
    fun onSetHeaderBlacklistFilterEnabledAction(b: Boolean)
    fun onSetNewsletterFilterEnabledAction(b: Boolean)
    fun onSetNotificationsEnabledAction(b: Boolean)
    fun onAllowDeviceNotificationsAction()
    fun onGotoDeviceNotificationsSettingsAction()
    fun onDeviceNotificationsGrantedAction()
    fun onDeviceNotificationsDeniedAction()
    fun onSetFirstNameAction(firstName: String)
    fun onSetLastNameAction(lastName: String)
    fun onSetEmailAction(email: String)
    fun onSetLoginAction(login: String)
    /**
     * Takes the new password twice alongside the current one.
     */
    fun onChangePasswordAction(
        currentPassword: String,
        newPassword: String,
        newPasswordConfirm: String
    )

    fun onManageAccountsAction()
    fun onWhitelistedAddressesAction()
    fun onBlacklistedAddressesAction()
    fun onSaveAction()
    fun onCancelAction()

    /**
     * Options for onSetReportIntervalOptionAction; reordering changes each ordinal and renaming
     * changes each name, so anything stored by either would no longer match.
     */
    enum class ReportInterval {
        Never,
        Daily,
        Weekly,
        TwiceAWeek,
        Monthly,
    }
}
