/*
 * Keeps the message query for the messages screen, built from classifications, selected account
 * and search text. Each filter, account or search change builds a new query, resets both the
 * Blocked and Allowed tab presenters with it, refreshes the filter banner and searches only the
 * selected tab. Repository listeners are attached in onStart and removed in onStop, while the
 * background reset listener lives from onInitialized to onDestroy. Start info also drives the
 * subscription and filtering warnings, whose taps are routed to navigation. Notification consent
 * answers are stored in local settings.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.NotificationPayload
import com.telroro.client.NotificationsConsent
import com.telroro.client.Strings
import com.telroro.client.Urls
import com.telroro.client.emptyIfNull
import com.telroro.client.model.Account
import com.telroro.client.model.MessageQuery
import com.telroro.client.model.StartInfo
import com.telroro.client.presenter.IMessagesPresenter
import com.telroro.client.presenter.MessagesTab
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.MessageSearchResult
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.view.FilteringWarning
import com.telroro.client.view.MessagesView
import com.telroro.client.view.SubscriptionWarning

internal class MessagesPresenter(
    loggerFactory: LoggerFactory,
    view: MessagesView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    private val localSettingsRepository: LocalSettingsRepository,
    private val transientAppDataRepository: TransientAppDataRepository,
    private val backgroundMessageListResetNotifier: BackgroundMessageListResetNotifier
) : Presenter<MessagesView>(loggerFactory, view, strings, directoryRepository),
    IMessagesPresenter {
    /**
     * True only between onResume and onPause; resetMessageList checks it to decide whether to
     * start a search straight away.
     */
    private var presenting = false
    /**
     * The first query takes the repository's stored classification filter, while every reset path
     * uses DEFAULT_FILTER instead.
     */
    private var currentQuery: MessageQuery = MessageQuery(
        classifications = transientAppDataRepository.classificationFilter,
        includeSubject = true,
        includeText = true
    )
    /**
     * Looked up again on every read, so it follows the tab stored by onTabAction.
     */
    private val currentTabPresenter: MessagesTabPresenter
        get() = tabPresenter(transientAppDataRepository.selectedTab)
    /**
     * A null or blank search parameter reads as an empty string, and " foo " reads as "foo".
     */
    override val searchQuery: String
        get() = currentQuery.searchParam.emptyIfNull().trim()

    /**
     * The cast expects the view to return a MessagesTabPresenter for each tab, and view!! requires
     * a view to be set.
     */
    private fun tabPresenter(tab: MessagesTab) =
        view!!.getTabPresenter(tab) as MessagesTabPresenter

    override fun onInitialized() {
        super.onInitialized()
        // This listener is registered once, so background resets are received between onStop and
        // onStart too.
        backgroundMessageListResetNotifier.addListener(this::onBackgroundResetMessageList)
    }

    override fun onStart() {
        super.onStart()
        // Removal in onStop and onDestroy works because bound references to the same member on the
        // same receiver compare equal.
        transientAppDataRepository.addOnStartInfoListener(this::onStartInfoChanged)
        transientAppDataRepository.addOnSelectedAccountListener(this::onAccountSelected)
        transientAppDataRepository.addOnAllowedMessageSearchResultChangedListener(this::onAnyMessageSearchResultChanged)
        transientAppDataRepository.addOnBlockedMessageSearchResultChangedListener(this::onAnyMessageSearchResultChanged)
        transientAppDataRepository.addOnPendingNotificationChangedListener(this::onPendingNotificationChanged)
        // The rationale screen reappears on every start until the stored consent moves away from
        // Undetermined.
        if (localSettingsRepository.notificationsConsent == NotificationsConsent.Undetermined) {
            view?.showNotificationsPermissionRationaleScreen()
        }
    }

    override fun onResume() {
        super.onResume()
        presenting = true
    }

    override fun onPause() {
        super.onPause()
        presenting = false
    }

    override fun onStop() {
        super.onStop()
        transientAppDataRepository.removeOnStartInfoListener(this::onStartInfoChanged)
        transientAppDataRepository.removeOnSelectedAccountListener(this::onAccountSelected)
        transientAppDataRepository.removeOnAllowedMessageSearchResultChangedListener(this::onAnyMessageSearchResultChanged)
        transientAppDataRepository.removeOnBlockedMessageSearchResultChangedListener(this::onAnyMessageSearchResultChanged)
        transientAppDataRepository.removeOnPendingNotificationChangedListener(this::onPendingNotificationChanged)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The background listener from onInitialized is removed here, and the stop-time removals
        // are repeated.
        backgroundMessageListResetNotifier.removeListener(this::onBackgroundResetMessageList)
        transientAppDataRepository.removeOnStartInfoListener(this::onStartInfoChanged)
        transientAppDataRepository.removeOnSelectedAccountListener(this::onAccountSelected)
        transientAppDataRepository.removeOnAllowedMessageSearchResultChangedListener(this::onAnyMessageSearchResultChanged)
        transientAppDataRepository.removeOnBlockedMessageSearchResultChangedListener(this::onAnyMessageSearchResultChanged)
    }

    private fun onBackgroundResetMessageList() {
        log.info { "Resetting the current query due to background inactivity" }
        resetMessageList()
    }

    /**
     * Drops the filter, the account and the search text together, clears both tabs and leaves
     * search mode; the search itself waits until the screen is presenting.
     */
    private fun resetMessageList() {
        currentQuery = MessageQuery(
            classifications = TransientAppDataRepository.DEFAULT_FILTER,
            includeSubject = true,
            includeText = true
        )
        transientAppDataRepository.selectedAccountId = null
        for (tab in listOf(MessagesTab.Blocked, MessagesTab.Allowed))
            tabPresenter(tab).reset(currentQuery)
        updateFilterInfo()
        view?.leaveSearchMode()
        if (presenting) {
            doLaunch {
                currentTabPresenter.search()
            }
        }
    }

    override fun onShowFilterAction() {
        view?.showFilterScreen(currentQuery.classifications.map { it.toViewClassification() }.toSet())
    }

    /**
     * The classification set is passed as null when it equals DEFAULT_FILTER, so the default
     * filter shows no filter info; the account email is shown whenever an account is selected.
     */
    private fun updateFilterInfo() {
        view?.showFilterInfo(
            if (currentQuery.classifications != TransientAppDataRepository.DEFAULT_FILTER)
                currentQuery.classifications.map { it.toViewClassification() }.toSet()
            else
                null,
            transientAppDataRepository.selectedAccount?.email
        )
    }

    override fun onResetFilterAction() {
        // An empty set is turned into DEFAULT_FILTER by onFilterActionAsync.
        onFilterAction(emptySet())
    }

    override fun onResetSelectedAccountAction() {
        // Only the repository value changes here; the query follows when the repository calls
        // onAccountSelected.
        transientAppDataRepository.selectedAccountId = null
    }

    override fun onFilterAction(filter: Set<MessagesView.Message.Classification>) {
        doLaunch {
            onFilterActionAsync(filter)
        }
    }

    /**
     * Resetting while the default filter is already active yields an identical query and returns
     * before any reset or search.
     */
    private suspend fun onFilterActionAsync(filter: Set<MessagesView.Message.Classification>) {
        val classifications =
            if (filter.isNotEmpty()) filter.map { it.toModelClassification() }.toSet()
            else TransientAppDataRepository.DEFAULT_FILTER

        val updatedQuery = currentQuery.copy(classifications = classifications)
        if (currentQuery == updatedQuery)
            return

        currentQuery = updatedQuery

        // Both tabs are reset so neither keeps results from the old query, but only the visible
        // tab searches.
        for (tab in listOf(MessagesTab.Blocked, MessagesTab.Allowed))
            tabPresenter(tab).reset(currentQuery)
        updateFilterInfo()
        currentTabPresenter.search()
    }

    private fun onStartInfoChanged(startInfo: StartInfo?) {
        // The banner is refreshed even for null start info; warnings need a non-null value.
        updateFilterInfo()
        if (startInfo != null)
            updateWarnings(startInfo)
    }

    private fun onPendingNotificationChanged(notification: NotificationPayload?) {
        when (notification) {
            is NotificationPayload.FilteringIssue,
            is NotificationPayload.SubscriptionIssue -> {
                // Only notifications newer than the last start info update force a refresh. For
                // example, arrival 100 against a last update of 120 is ignored.
                if (notification.arrivalTime > transientAppDataRepository.lastStartInfoUpdateTime) {
                    log.info { "Refreshing StartInfo due to notification $notification" }
                    doLaunch {
                        callBackend(isReported = false) {
                            directoryRepository.info(refresh = true)
                        }
                    }
                } else {
                    log.info {
                        "Ignoring $notification which arrived before the last StartInfo update: ${notification.arrivalTime} " +
                                "< ${transientAppDataRepository.lastStartInfoUpdateTime}"
                    }
                }
                // The pending notification is cleared on both branches. The listener fires again
                // with null, which the else branch ignores.
                transientAppDataRepository.pendingNotification = null
            }
            else -> {}
        }
    }

    /**
     * Each new result gets its own undeleted listener, and a null result adds none.
     */
    private fun onAnyMessageSearchResultChanged(messageSearchResult: MessageSearchResult?) {
        messageSearchResult?.addOnUndeletedListener { _, _ ->
            // No owning result means the message came from a search that is no longer current
            if (this == null) {
                log.warn { "The undeleted message belongs to an old search result. Resetting all search results." }
                doLaunch {
                    resetMessageList()
                }
            }
        }
    }

    /**
     * Requires user and customer to be present. Expired, TrialExpired and Suspended hide the
     * filtering warning. Otherwise the highest-severity account warning is shown, so severities 1
     * and 3 show the severity 3 warning, and it is None when every account is None.
     */
    internal fun updateWarnings(startInfo: StartInfo) {
        val subscriptionWarning = startInfo.user!!.customer!!.getSubscriptionWarning()
        view!!.setSubscriptionWarning(subscriptionWarning)
        if (!listOf(
                SubscriptionWarning.Expired,
                SubscriptionWarning.TrialExpired,
                SubscriptionWarning.Suspended
            ).contains(subscriptionWarning)
        ) {
            view!!.setFilteringWarning(
                startInfo.accounts.map { it.getFilteringWarning() }.filter { it != FilteringWarning.None }
                    .sortedByDescending { it.severity }.firstOrNull() ?: FilteringWarning.None
            )
        } else {
            view!!.setFilteringWarning(FilteringWarning.None)
        }
    }

    override fun onSubscriptionWarningAction() {
        // Null and Suspended do nothing, and PaymentMethodUpdateRequired needs stored credentials
        // with auth. Every other value opens the customer view.
        when (transientAppDataRepository.startInfo?.user?.customer?.getSubscriptionWarning()) {
            null,
            SubscriptionWarning.Suspended -> {
            }
            SubscriptionWarning.PaymentMethodUpdateRequired -> {
                view!!.navigateToPaymentMethodView(
                    Urls.updatePaymentMethodUrl(
                        auth = localSettingsRepository.credentials!!.auth!!
                    )
                )
            }
            else -> {
                view!!.navigateToCustomerView()
            }
        }
    }

    /**
     * One warned account opens its status view and several open account management. With none, a
     * stale banner is cleared.
     */
    override fun onFilteringWarningAction() {
        (transientAppDataRepository.startInfo?.accounts ?: emptyList())
            .map { Pair(it, it.getFilteringWarning()) }
            .filter { it.second != FilteringWarning.None }
            .sortedByDescending { it.second.severity }
            .also {
                if (it.isNotEmpty()) {
                    if (it.size == 1) {
                        view!!.navigateToAccountStatusView(it.first().first.id!!)
                    } else {
                        view!!.navigateToManageAccountsView()
                    }
                } else {
                    view!!.setFilteringWarning(FilteringWarning.None)
                }
            }
    }

    /**
     * The banner shows the selected account's email, so it is refreshed even when the account id
     * is unchanged.
     */
    private fun onAccountSelected(account: Account?) {
        val updatedQuery = currentQuery.copy(accountId = account?.id)
        if (currentQuery == updatedQuery) {
            updateFilterInfo()
            return
        }

        currentQuery = updatedQuery

        for (tab in listOf(MessagesTab.Blocked, MessagesTab.Allowed))
            tabPresenter(tab).reset(currentQuery)
        updateFilterInfo()
        doLaunch {
            currentTabPresenter.search()
        }
    }

    override fun onSearchAction(searchQuery: String) {
        doLaunch {
            onSearchActionAsync(searchQuery)
        }
    }

    private suspend fun onSearchActionAsync(searchQuery: String) {
        // Blank input becomes null, so "" and "   " give the same query and the second call
        // returns early.
        val updatedQuery =
            currentQuery.copy(searchParam = if (searchQuery.isBlank()) null else searchQuery.trim())

        if (currentQuery == updatedQuery)
            return

        currentQuery = updatedQuery

        for (tab in listOf(MessagesTab.Blocked, MessagesTab.Allowed))
            tabPresenter(tab).reset(currentQuery)
        updateFilterInfo()
        currentTabPresenter.search()
    }

    override fun onEnterSearchMode() {
        view!!.enterSearchMode()
    }

    override fun onLeaveSearchMode() {
        // The empty string clears the search parameter asynchronously, while the view leaves
        // search mode at once.
        onSearchAction("")
        view!!.leaveSearchMode()
    }

    override fun onTabAction(tab: MessagesTab) {
        // Storing the tab in the repository is what makes currentTabPresenter and later searches
        // follow it.
        transientAppDataRepository.selectedTab = tab
        view?.showTab(tab)
    }

    override fun onNotificationsRationaleAcceptedAction() {
        view!!.askForNotificationsPermission()
    }

    override fun onNotificationsRationaleRejectedAction() {
        // Postponed stops the rationale screen at the next start, since only Undetermined shows
        // it.
        localSettingsRepository.notificationsConsent = NotificationsConsent.Postponed
    }

    override fun onNotificationsGrantedAction() {
        localSettingsRepository.notificationsConsent = NotificationsConsent.Granted
    }

    override fun onNotificationsDeniedAction() {
        localSettingsRepository.notificationsConsent = NotificationsConsent.Denied
    }
}
