/*
 * Shows the status of one account and handles the actions offered on that status screen. onResume
 * loads the directory info, picks the account whose id is accountId, and update pushes its email,
 * status, times and any error onto the view. Pause/resume, delete and refresh go through
 * callBackend, then either redraw from the returned account or navigate away. The account field
 * holds the last loaded account, and every action reads it with !!, so actions need a prior
 * refresh that found the account.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.emptyIfNull
import com.telroro.client.model.Account
import com.telroro.client.model.Account.AccountStatus
import com.telroro.client.model.Account.AccountType
import com.telroro.client.model.AccountError.ErrorType
import com.telroro.client.model.DateTime
import com.telroro.client.presenter.IAccountStatusPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.view.AccountStatusView
import com.telroro.client.view.NavigationView.Account.Status
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class AccountStatusPresenter(
    loggerFactory: LoggerFactory,
    view: AccountStatusView,
    strings: Strings,
    directoryRepository: DirectoryRepository
) : Presenter<AccountStatusView>(loggerFactory, view, strings, directoryRepository), IAccountStatusPresenter {

    /**
     * Stays at -1 until the caller assigns it, and onResume's check throws IllegalStateException
     * if it was never set.
     */
    override var accountId: Long = -1
    /**
     * Null before the first refresh completes and after a refresh no longer finds the account.
     */
    private var account: Account? = null

    override fun onResume() {
        super.onResume()
        check(accountId != -1L)
        doLaunch {
            refreshAsync(accountId)
        }
    }

    /**
     * force is passed on to directoryRepository.info, and the refresh action passes true. If the
     * list no longer contains accountId, the cached account is cleared and the screen leaves for
     * the account list.
     */
    suspend fun refreshAsync(accountId: Long, force: Boolean = false) {
        val info = callBackend { directoryRepository.info(force) }
        val account = info.accounts.firstOrNull { it.id == accountId }
        if (account != null) {
            updateAfterRefresh(account)
        } else {
            this.account = null
            view!!.navigateToManageAccountsView()
        }
    }

    private fun updateAfterRefresh(account: Account) {
        update(account)
        view?.refreshDone()
    }

    private fun update(account: Account) {
        this.account = account
        // Falls back from email to description, and then to an empty string when both are null.
        view!!.setEmail((account.email ?: account.description).emptyIfNull())
        view!!.setSuspended(account.suspended)
        view!!.setStatus(getViewStatus(account))
        view!!.setStatusLabel(getStatusLabel(account))
        view!!.setStatusText(getStatusText(account))
        view!!.setLastAccessed(getLastAccess(account))
        view!!.setLastFiltered(getLastFiltered(account))
        if (account.error != null) {
            view!!.setErrorText(getErrorText(account))
            view!!.setErrorOccurredAt(getErrorOccurredAt(account))
            // Smtp accounts never show a next-attempt time, even when they have an error.
            if (account.type == AccountType.Smtp) {
                view!!.setNextAttemptVisible(false)
            } else {
                view!!.setNextAttempt(getNextAttempt(account))
                view!!.setNextAttemptVisible(true)
            }
            view!!.setErrorVisible(true)
        } else {
            view!!.setErrorVisible(false)
        }
    }

    private fun getViewStatus(account: Account): Status {
        return when (account.status) {
            // A healthy account that still has a legacyProviderId is shown as Warning, and the
            // label and text follow that.
            AccountStatus.Ok -> if (account.legacyProviderId != null) Status.Warning else Status.Ok
            AccountStatus.Error -> Status.Error
            AccountStatus.Warning -> Status.Warning
            AccountStatus.Pending -> Status.Pending
        }
    }

    private fun getStatusLabel(account: Account): String {
        return when (getViewStatus(account)) {
            // suspended only changes the wording when the view status is Ok, so a suspended
            // account in error still shows the error label.
            Status.Ok -> if (account.suspended) strings.accountStatusPausedShort() else strings.accountStatusOkShort()
            Status.Error -> strings.accountStatusErrorShort()
            Status.Warning -> strings.accountStatusWarningShort()
            Status.Pending -> strings.accountStatusPendingShort()
        }
    }

    private fun getStatusText(account: Account): String {
        return when (getViewStatus(account)) {
            Status.Ok -> if (account.suspended)
                strings.accountStatusPausedLong() else
                strings.accountStatusOkLong()
            Status.Error -> strings.accountStatusErrorLong()
            Status.Warning -> account.legacyProviderId
                ?.let { strings.accountStatusWarningOauth2TokenLong(it.displayName) }
                ?: strings.accountStatusWarningLong()
            Status.Pending -> strings.accountStatusPendingLong()
        }
    }

    private fun getErrorText(account: Account): String {
        // update calls this only when error is non-null, so the !! holds there.
        val error = account.error!!
        return when(error.type) {
            ErrorType.Authentication -> strings.accountErrorAuthentication()
            ErrorType.Connection -> strings.accountErrorConnection()
            ErrorType.ConnectionLost -> strings.accountErrorConnectionLost()
            ErrorType.ConnectionRefused -> strings.accountErrorConnectionRefused()
            ErrorType.DomainMxNotConfigured ->
                strings.accountErrorDomainMxNotConfigured(account.domain?.name ?: account.email!!.substringAfterLast('@'))
            ErrorType.Locked -> strings.accountErrorLocked()
            ErrorType.Oauth2TokenError -> {
                // A provider without email access support returns early with its own message
                // instead of the token error text.
                account.providerId?.takeUnless { it.isEmailAccessSupported }?.let {
                    return strings.accountErrorOauth2TokenErrorOauth2NotSupported(it.displayName)
                }
                // "?" is shown when neither providerId nor provider gives a name.
                val yourProvider = account.providerId?.displayName ?: account.provider?.name ?: "?"
                val remoteMessage = error.message
                if (remoteMessage.isNullOrBlank())
                    return strings.accountErrorOauth2TokenErrorUnknownDescription(yourProvider)
                var message = remoteMessage
                // Use the provider's error description from a JSON error body when there is one
                if (message.startsWith("400 Bad Request") && message.contains("{")) {
                    try {
                        message = Json.parseToJsonElement(message.substring(message.indexOf('{')))
                            .jsonObject["error_description"]!!.jsonPrimitive.content
                    } catch (_: Throwable) {
                        // ignore
                    }
                }
                strings.accountErrorOauth2TokenErrorWithDescription(yourProvider, message)
            }
        }
    }

    private fun getLastAccess(account: Account) =
        toShortDateTimeString(account.lastAutoFetcherAccessTime, account.lastAccessTime)

    private fun getLastFiltered(account: Account) =
        toShortDateTimeString(account.mostRecentFilteredTime)

    private fun getErrorOccurredAt(account: Account) =
        toShortDateTimeString(account.error!!.time)

    private fun getNextAttempt(account: Account) =
        toShortDateTimeString(account.nextAutoFetcherAttemptTime)

    private fun toShortDateTimeString(vararg dateTimes: DateTime?): String {
        // The latest non-null time wins, so getLastAccess shows whichever of the two access times
        // is later. If all are null, the "never accessed" string is shown.
        val dateTime = dateTimes.filterNotNull().maxOrNull()
        return dateTime?.toShortDateShortTimeString() ?: strings.accountStatusNeverAccessed()
    }

    override fun onPauseResumeAction() {
        doLaunch {
            onPauseResumeActionAsync()
        }
    }

    private suspend fun onPauseResumeActionAsync() {
        // Pauses or resumes depending on the current suspended flag, then redraws from the account
        // the backend returns, without reloading the directory.
        val account = account!!
        val updated = callBackend {
            if (account.suspended) directoryRepository.resumeAccount(account) else directoryRepository.pauseAccount(account)
        }
        update(updated)
    }

    override fun onEditAction() {
        // Smtp accounts cannot be edited, so a message is shown instead of navigating.
        if (account!!.type == AccountType.Smtp) {
            view!!.showErrorMessage(strings.accountTypeSmtpNotEditable())
        } else {
            view!!.navigateToEditAccountView(account!!.id!!)
        }
    }

    override fun onDeleteAction() {
        view!!.showConfirmDeleteAccountScreen()
    }

    override fun onDeleteConfirmedAction() {
        doLaunch {
            onDeleteConfirmedActionAsync()
        }
    }

    suspend fun onDeleteConfirmedActionAsync() {
        // Navigation happens only after the delete call returns, so if callBackend throws, the
        // screen stays.
        callBackend { directoryRepository.deleteAccount(account!!.id!!) }
        view!!.navigateToManageAccountsView()
    }

    override fun onRefreshAction() {
        doLaunch {
            onRefreshActionAsync()
        }
    }

    suspend fun onRefreshActionAsync() {
        view!!.showRefreshing()
        try {
            // The finally hides the spinner even if the refresh throws. In that case the success
            // message below is skipped.
            refreshAsync(account!!.id!!, force = true)
        } finally {
            view!!.hideRefreshing()
        }
        // refreshAsync sets account to null when the account has disappeared, so no success
        // message is shown after navigating away.
        if (account != null)
            view?.showSuccessMessage(strings.refreshDone())
    }
}
