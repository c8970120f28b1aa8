/*
 * This interface declares observable, in-memory session state: the cached StartInfo with the time
 * it was last set, the selected account, tab and classification filter, the blocked and allowed
 * message search results, and a pending notification. Most values come with an add/remove pair for
 * change listeners. clear resets the state when the user signs out.
 */
package com.telroro.client.repository

import com.telroro.client.NotificationPayload
import com.telroro.client.model.Account
import com.telroro.client.model.DateTime
import com.telroro.client.model.MessageInfo
import com.telroro.client.model.StartInfo
import com.telroro.client.presenter.MessagesTab

interface TransientAppDataRepository {
    var startInfo: StartInfo?
    fun addOnStartInfoListener(listener: (info: StartInfo?) -> Unit)
    fun removeOnStartInfoListener(listener: (info: StartInfo?) -> Unit)

    val lastStartInfoUpdateTime: DateTime
    /**
     * This value is measured from lastStartInfoUpdateTime; forceStartInfoUpdateAfterSeconds is the
     * related threshold.
     */
    val secondsSinceLastStartInfoUpdate: Long

    var selectedAccountId: Long?
    val selectedAccount: Account?
    fun addOnSelectedAccountListener(listener: (account: Account?) -> Unit)
    fun removeOnSelectedAccountListener(listener: (account: Account?) -> Unit)

    var selectedTab: MessagesTab
    var classificationFilter: Set<MessageInfo.Classification>

    /**
     * This value is read-only and depends on selectedTab.
     */
    val selectedMessageSearchResult: MessageSearchResult?
    fun addOnSelectedMessageSearchResultListener(listener: (searchResult: MessageSearchResult?) -> Unit)
    fun removeOnSelectedMessageSearchResultListener(listener: (searchResult: MessageSearchResult?) -> Unit)

    var blockedMessageSearchResult: MessageSearchResult?
    fun addOnBlockedMessageSearchResultChangedListener(listener: (searchResult: MessageSearchResult?) -> Unit)
    fun removeOnBlockedMessageSearchResultChangedListener(listener: (searchResult: MessageSearchResult?) -> Unit)

    var allowedMessageSearchResult: MessageSearchResult?
    fun addOnAllowedMessageSearchResultChangedListener(listener: (searchResult: MessageSearchResult?) -> Unit)
    fun removeOnAllowedMessageSearchResultChangedListener(listener: (searchResult: MessageSearchResult?) -> Unit)

    var pendingNotification: NotificationPayload?
    fun addOnPendingNotificationChangedListener(listener: (notification: NotificationPayload?) -> Unit)
    fun removeOnPendingNotificationChangedListener(listener: (notification: NotificationPayload?) -> Unit)

    fun clear()
    
    companion object {
        // These are the four classifications that clear restores as the filter.
        val DEFAULT_FILTER: Set<MessageInfo.Classification> = setOf(
            MessageInfo.Classification.Ok,
            MessageInfo.Classification.Spam,
            MessageInfo.Classification.Newsletter,
            MessageInfo.Classification.Virus,
        )
    }
}
