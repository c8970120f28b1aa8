/*
 * Actions for the messages screen as a whole: switching tabs, entering and leaving search with a
 * readable searchQuery, filtering by a set of classifications or resetting it, answering
 * notification permission and rationale prompts, and warning taps.
 */
package com.telroro.client.presenter

import com.telroro.client.view.MessagesView

interface IMessagesPresenter : IPresenter {
    fun onTabAction(tab: MessagesTab)

    fun onEnterSearchMode()

    fun onLeaveSearchMode()

    val searchQuery: String

    fun onSearchAction(searchQuery: String)

    fun onShowFilterAction()

    fun onFilterAction(filter: Set<MessagesView.Message.Classification>)

    fun onResetFilterAction()

    fun onNotificationsGrantedAction()

    fun onNotificationsDeniedAction()

    fun onNotificationsRationaleAcceptedAction()

    fun onNotificationsRationaleRejectedAction()

    fun onResetSelectedAccountAction()

    fun onSubscriptionWarningAction()

    fun onFilteringWarningAction()
}
