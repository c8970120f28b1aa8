/*
 * Drives the account settings screen. On each resume it loads the signed-in user from the
 * directory repository and pushes its fields into the view inside a beginUpdates/endUpdates batch.
 * It also registers for app foreground events, which refresh the device-notification warning.
 * Field edits from the view go to a lazily made copy of the loaded user. A successful save
 * replaces both the loaded user and the pending copy with the server's returned user. Failed saves
 * and password changes map server validation error names onto per-field view errors. The lifecycle
 * listener is added in onResume and removed in onPause, so it is only active while the screen is
 * shown.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.AppLifecycleListener
import com.telroro.client.AppLifecycleService
import com.telroro.client.LoggerFactory
import com.telroro.client.NotificationsConsent
import com.telroro.client.NotificationsService
import com.telroro.client.Strings
import com.telroro.client.deepCopy
import com.telroro.client.model.Response
import com.telroro.client.model.User
import com.telroro.client.platform.doOnMainThread
import com.telroro.client.presenter.ISettingsPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.api.ApiRequestFailure
import com.telroro.client.stripHtml
import com.telroro.client.view.SettingsView
import kotlin.time.Duration

class SettingsPresenter(
    loggerFactory: LoggerFactory,
    view: SettingsView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    private val localSettingsRepository: LocalSettingsRepository,
    private val notificationsService: NotificationsService,
    private val appLifecycleService: AppLifecycleService,
) :
    Presenter<SettingsView>(loggerFactory, view, strings, directoryRepository), ISettingsPresenter,
    AppLifecycleListener {

    /**
     * The last user loaded from or saved to the backend; newUser holds pending edits and is null
     * when there are none.
     */
    private var _user: User? = null
    private var newUser: User? = null

    // Edits go to a deep copy of the loaded user until it is saved or the edit is cancelled.
    private fun copyUserIfNeeded(): User? {
        // Reuses the pending copy if there is one, otherwise copies _user; before any user has
        // loaded both are null, so this returns null and stores nothing.
        return (newUser ?: _user?.deepCopy()).also {
            newUser = it
        }
    }

    private fun modifyUser(setter: User.() -> Unit) {
        // When no user has loaded yet the setter never runs, so the edit is silently dropped.
        copyUserIfNeeded()?.let(setter)
    }

    private suspend fun save() {
        with(view!!) {
            clearErrors()
            // Returns without calling the backend when no user has loaded; with no pending edits
            // it still sends a fresh copy of the loaded user.
            val u = copyUserIfNeeded() ?: return
            try {
                val updatedUser = callBackend { directoryRepository.saveUser(u) }
                view!!.showSuccessMessage(strings.userSaveSuccess())
                // Adopting the server's version also clears newUser, so later edits start from the
                // saved state.
                update(updatedUser)
            } catch (e: ApiRequestFailure) {
                // Only ApiRequestFailure is handled here; any other exception thrown inside
                // callBackend propagates out of save.
                handleValidationErrors(e.response)
                view?.showErrorMessage(strings.userSaveFailed())
            }
        }
    }

    private fun handleValidationErrors(response: Response) {
        with(view ?: return) {
            // distinctBy keeps the first error for each name, so a field never receives two
            // messages from one response.
            response.errors.distinctBy { it.name }.forEach { error ->
                val errorMessage = error.message.stripHtml()
                when {
                    error.name.contains("email") -> setEmailError(errorMessage)
                    error.name.contains("login") -> setLoginError(errorMessage)
                    error.name.contains("firstName") -> setFirstNameError(errorMessage)
                    error.name.contains("lastName") -> setLastNameError(errorMessage)
                    error.name.contains("oldPassword") -> setCurrentPasswordError(errorMessage)
                    // This branch must stay above the newPassword one, because
                    // "newPasswordConfirm" also contains "newPassword" and would otherwise be
                    // routed to the new-password field; names matching no branch are ignored.
                    error.name.contains("newPasswordConfirm") -> setNewPasswordConfirmError(
                        errorMessage
                    )

                    error.name.contains("newPassword") -> setNewPasswordError(errorMessage)
                }
            }
        }
    }

    override fun onAppMovedToForeground(timeInBackground: Duration) {
        // The permission may have changed in system settings while the app was in the background.
        updateDeviceNotificationsDisabledWarningVisibility()
    }

    override fun onAppMovedToBackground(timeInForeground: Duration) {
    }

    override fun onPause() {
        super.onPause()
        appLifecycleService.removeAppLifecycleListener(this)
    }

    override fun onResume() {
        super.onResume()
        // init runs in a coroutine, so the listener below is registered before the user has
        // finished loading.
        doLaunch {
            init()
        }
        appLifecycleService.addAppLifecycleListener(this)
    }

    suspend fun init() {
        val startInfo = callBackend { directoryRepository.info() }
        // A missing user in the start info throws here and aborts the load.
        val user = startInfo.user!!
        update(user)
        updateDeviceNotificationsDisabledWarningVisibility()
    }

    private fun update(user: User) {
        _user = user
        newUser = null
        view!!.beginUpdates()
        try {
            view!!.setEmail(user.email)
            view!!.setFirstName(user.firstName)
            view!!.setLastName(user.lastName)
            view!!.setLogin(user.login)
            // The login field is shown only when it differs from the email.
            view!!.setLoginVisible(user.email != user.login)
            view!!.setReportInterval(getReportInterval(user))
            view!!.setNewsletterFilterEnabled(user.newsletterFilterEnabled)
            view!!.setServerBlacklistFilterEnabled(user.preferences!!.serverBlacklistFilterEnabled)
            view!!.setHeaderBlacklistFilterEnabled(user.preferences!!.headerBlacklistFilterEnabled)
            view!!.setNotificationsEnabled(user.preferences!!.notificationsEnabled)
        } finally {
            // The finally block keeps endUpdates paired with beginUpdates even when a setter or a
            // preferences!! dereference throws.
            view!!.endUpdates()
        }
    }

    private fun updateDeviceNotificationsDisabledWarningVisibility() {
        doLaunch {
            // The view is captured once at coroutine start; if there is no view then, nothing is
            // updated.
            val view = view ?: return@doLaunch
            notificationsService.hasPermission().let { hasPermission ->
                doOnMainThread {
                    when (hasPermission) {
                        true ->
                            view.setDeviceNotificationsDisabledWarningVisible(
                                false
                            )

                        else -> {
                            val consent = localSettingsRepository.notificationsConsent
                            // Undetermined or Postponed means the app can still ask for permission
                            // itself, so the allow button is shown. For example, with consent
                            // Denied, shouldNavigate is true, so the settings button shows and the
                            // allow button hides.
                            val shouldNavigate =
                                consent != NotificationsConsent.Undetermined
                                        && consent != NotificationsConsent.Postponed
                            view.setGotoDeviceNotificationsSettingsButtonVisible(shouldNavigate)
                            view.setAllowDeviceNotificationsButtonVisible(!shouldNavigate)
                            view.setDeviceNotificationsDisabledWarningVisible(
                                true
                            )
                        }
                    }
                }
            }
        }
    }

    private fun getReportInterval(user: User): ISettingsPresenter.ReportInterval {
        // The stored option is an index into the enum's declaration order, e.g. option 2 selects
        // the third constant; an out-of-range value throws.
        return ISettingsPresenter.ReportInterval.values()[user.preferences!!.reportIntervalOption]
    }

    private fun setReportInterval(user: User, reportInterval: ISettingsPresenter.ReportInterval) {
        // Stores the ordinal, so reordering the enum constants changes the meaning of values
        // already saved.
        user.preferences!!.reportIntervalOption = reportInterval.ordinal
    }

    override fun onGotoDeviceNotificationsSettingsAction() {
        view?.navigateToDeviceNotificationsSettings()
    }

    override fun onAllowDeviceNotificationsAction() {
        view?.askForNotificationsPermission()
    }

    override fun onDeviceNotificationsGrantedAction() {
        // Recording consent makes the next warning refresh choose the right button if permission
        // is later revoked.
        localSettingsRepository.notificationsConsent = NotificationsConsent.Granted
        view?.setDeviceNotificationsDisabledWarningVisible(false)
    }

    override fun onDeviceNotificationsDeniedAction() {
        // Once denied, only the system settings route is offered, matching what the warning
        // refresh shows for Denied consent.
        localSettingsRepository.notificationsConsent = NotificationsConsent.Denied
        view?.setGotoDeviceNotificationsSettingsButtonVisible(true)
        view?.setAllowDeviceNotificationsButtonVisible(false)
        view?.setDeviceNotificationsDisabledWarningVisible(true)
    }

    override fun onSetFirstNameAction(firstName: String) {
        modifyUser {
            this.firstName = firstName
        }
    }

    override fun onSetLastNameAction(lastName: String) {
        modifyUser {
            this.lastName = lastName
        }
    }

    override fun onSetEmailAction(email: String) {
        modifyUser {
            // When login mirrors the email, changing the email changes the login too, keeping the
            // two equal.
            if (this.email == this.login)
                this.login = email
            this.email = email
        }
    }

    override fun onSetLoginAction(login: String) {
        modifyUser { this.login = login }
    }


    override fun onSaveAction() {
        doLaunch {
            onSaveActionAsync()
        }
    }

    /**
     * Suspending form of onSaveAction that returns once the save and the resulting view updates
     * finish.
     */
    suspend fun onSaveActionAsync() {
        save()
    }

    override fun onCancelAction() {
        // Only the pending copy is discarded; the view's fields are not reset here.
        newUser = null
    }

    override fun onChangePasswordAction(
        currentPassword: String,
        newPassword: String,
        newPasswordConfirm: String
    ) {
        doLaunch {
            onChangePasswordActionAsync(currentPassword, newPassword, newPasswordConfirm)
        }
    }

    suspend fun onChangePasswordActionAsync(
        currentPassword: String,
        newPassword: String,
        newPasswordConfirm: String
    ) {
        with(view!!) {
            clearErrors()
            try {
                // Changing the password leaves _user and newUser untouched; success and failure
                // messages reuse the user-save strings.
                callBackend {
                    directoryRepository.changePassword(
                        currentPassword,
                        newPassword,
                        newPasswordConfirm
                    )
                }
                view!!.beginUpdates()
                view!!.endUpdates()
                view!!.showSuccessMessage(strings.userSaveSuccess())
            } catch (e: ApiRequestFailure) {
                handleValidationErrors(e.response)
                view?.showErrorMessage(strings.userSaveFailed())
            }
        }
    }

    /**
     * Like the other toggles, this only changes the pending copy; nothing reaches the backend
     * until onSaveAction.
     */
    override fun onSetNewsletterFilterEnabledAction(enabled: Boolean) {
        modifyUser {
            this.newsletterFilterEnabled = enabled
        }
    }

    override fun onSetServerBlacklistFilterEnabledAction(enabled: Boolean) {
        modifyUser {
            preferences!!.serverBlacklistFilterEnabled = enabled
        }
    }

    override fun onSetHeaderBlacklistFilterEnabledAction(enabled: Boolean) {
        modifyUser {
            preferences!!.headerBlacklistFilterEnabled = enabled
        }
    }

    override fun onSetNotificationsEnabledAction(enabled: Boolean) {
        modifyUser {
            preferences!!.notificationsEnabled = enabled
        }
    }

    override fun onSetReportIntervalOptionAction(reportInterval: ISettingsPresenter.ReportInterval) {
        modifyUser {
            setReportInterval(this, reportInterval)
        }
    }

    override fun onBlacklistedAddressesAction() {
        // Navigation to the address lists and accounts screens is handed entirely to the view.
        view!!.navigateToBlacklistedAddressesView()
    }

    override fun onWhitelistedAddressesAction() {
        view!!.navigateToWhitelistedAddressesView()
    }

    override fun onManageAccountsAction() {
        view!!.navigateToManageAccountsView()
    }
}
