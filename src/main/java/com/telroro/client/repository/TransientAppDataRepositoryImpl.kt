/*
 * TransientAppDataRepositoryImpl keeps session state in plain fields. Custom setters notify
 * listener groups only when a value actually changes. Several values are derived rather than
 * stored. selectedAccount is found by id in startInfo, and selectedMessageSearchResult follows
 * selectedTab. That is why changes to startInfo, selectedTab and either search result can also
 * notify the listeners of those derived values. Replacing a search result disposes the old one.
 * clear first removes every listener, then resets each value, so the reset fires no callbacks. The
 * init block runs clear once after all fields are initialized.
 */
package com.telroro.client.repository

import com.telroro.client.NotificationPayload
import com.telroro.client.model.Account
import com.telroro.client.model.DateTime
import com.telroro.client.model.MessageInfo
import com.telroro.client.model.StartInfo
import com.telroro.client.presenter.MessagesTab

class TransientAppDataRepositoryImpl () : TransientAppDataRepository {

    override var startInfo: StartInfo? = null
        set(value) {
            // lastStartInfoUpdateTime is stamped on every assignment, even an equal one, so
            // storing unchanged data still counts as fresh. Listeners fire only on a real change.
            // A selected id that no longer matches any account is then cleared. For example, with
            // selectedAccountId 5 and new accounts lacking id 5, the id becomes null and account
            // listeners receive null.
            val changed = (field != value)
            field = value
            lastStartInfoUpdateTime = DateTime.now()
            if (changed) {
                startInfoListeners.notify(startInfo)
                if(selectedAccountId != null && selectedAccount == null){
                    selectedAccountId = null
                }
            }
        }
    private val startInfoListeners = Listeners { startInfo }

    /**
     * Starts from DateTime.at(0L) and is set back to that value by clear. Until startInfo is first
     * assigned, secondsSinceLastStartInfoUpdate counts from there.
     */
    override var lastStartInfoUpdateTime: DateTime = DateTime.at(0L)

    override val secondsSinceLastStartInfoUpdate: Long
        get() = DateTime.now().diffSeconds(lastStartInfoUpdateTime)

    override var selectedAccountId: Long? = null
        set(value) {
            // Listeners get the resolved account, not the id. That account is null when the id has
            // no match in startInfo.
            val changed = (field != value)
            field = value
            if (changed) {
                selectedAccountListeners.notify(selectedAccount)
            }
        }

    override val selectedAccount: Account?
        get() = startInfo?.accounts?.find { selectedAccountId == it.id }
    private val selectedAccountListeners = Listeners { selectedAccount }

    override var selectedTab: MessagesTab = MessagesTab.Blocked
        set(value) {
            val changed = (field != value)
            field = value
            // A tab switch tells the selected-result listeners about the other tab's search
            // result.
            if (changed) {
                selectedMessageSearchResultListeners.notify(selectedMessageSearchResult)
            }
        }

    override val selectedMessageSearchResult: MessageSearchResult?
        get() = when (selectedTab) {
            MessagesTab.Blocked -> blockedMessageSearchResult
            MessagesTab.Allowed -> allowedMessageSearchResult
        }
    private val selectedMessageSearchResultListeners = Listeners { selectedMessageSearchResult }

    /**
     * One mutable set backs the filter, and the getter hands out that live set. The setter copies
     * the value to a list before clearing. This way, assigning the set's own reference back does
     * not empty it.
     */
    private val classificationFilterSet: HashSet<MessageInfo.Classification> = hashSetOf()
    override var classificationFilter: Set<MessageInfo.Classification>
        get() = classificationFilterSet
        set(value) {
            val newValue = value.toList()
            classificationFilterSet.clear()
            classificationFilterSet.addAll(newValue)
        }

    override var blockedMessageSearchResult: MessageSearchResult? = null
        set(value) {
            // Assigning an equal value does nothing, not even dispose. On a change the previous
            // result is disposed first, selected-result listeners are told only while the Blocked
            // tab is showing, and then the blocked-result listeners are told.
            if (field != value) {
                val previous = field
                previous?.dispose()
                field = value
                if (selectedTab == MessagesTab.Blocked) {
                    selectedMessageSearchResultListeners.notify(selectedMessageSearchResult)
                }
                blockedMessageSearchResultChangedListeners.notify(value)
            }
        }
    private val blockedMessageSearchResultChangedListeners = Listeners { blockedMessageSearchResult }

    override var allowedMessageSearchResult: MessageSearchResult? = null
        set(value) {
            // This setter works the same way as blockedMessageSearchResult, for the Allowed tab.
            if (field != value) {
                val previous = field
                previous?.dispose()
                field = value

                if (selectedTab == MessagesTab.Allowed) {
                    selectedMessageSearchResultListeners.notify(selectedMessageSearchResult)
                }
                allowedMessageSearchResultChangedListeners.notify(value)
            }
        }
    private val allowedMessageSearchResultChangedListeners = Listeners { allowedMessageSearchResult }

    override var pendingNotification: NotificationPayload? = null
        set(value) {
            // Unlike the other setters, this one notifies on every assignment, equal values
            // included.
            field = value
            pendingNotificationChangedListeners.notify(value)
        }
    private val pendingNotificationChangedListeners = Listeners { pendingNotification }

    override fun addOnStartInfoListener(listener: (info: StartInfo?) -> Unit) {
        startInfoListeners.add(listener)
    }

    override fun removeOnStartInfoListener(listener: (info: StartInfo?) -> Unit) {
        startInfoListeners.remove(listener)
    }

    override fun addOnSelectedAccountListener(listener: (account: Account?) -> Unit) {
        selectedAccountListeners.add(listener)
    }

    override fun removeOnSelectedAccountListener(listener: (account: Account?) -> Unit) {
        selectedAccountListeners.remove(listener)
    }

    override fun addOnSelectedMessageSearchResultListener(listener: (searchResult: MessageSearchResult?) -> Unit) {
        selectedMessageSearchResultListeners.add(listener)
    }

    override fun removeOnSelectedMessageSearchResultListener(listener: (searchResult: MessageSearchResult?) -> Unit) {
        selectedMessageSearchResultListeners.remove(listener)
    }

    override fun addOnAllowedMessageSearchResultChangedListener(listener: (searchResult: MessageSearchResult?) -> Unit) {
        allowedMessageSearchResultChangedListeners.add(listener)
    }

    override fun removeOnAllowedMessageSearchResultChangedListener(listener: (searchResult: MessageSearchResult?) -> Unit) {
        allowedMessageSearchResultChangedListeners.remove(listener)
    }

    override fun addOnBlockedMessageSearchResultChangedListener(listener: (searchResult: MessageSearchResult?) -> Unit) {
        blockedMessageSearchResultChangedListeners.add(listener)
    }

    override fun removeOnBlockedMessageSearchResultChangedListener(listener: (searchResult: MessageSearchResult?) -> Unit) {
        blockedMessageSearchResultChangedListeners.remove(listener)
    }

    override fun addOnPendingNotificationChangedListener(listener: (notification: NotificationPayload?) -> Unit) {
        pendingNotificationChangedListeners.add(listener)
    }

    override fun removeOnPendingNotificationChangedListener(listener: (notification: NotificationPayload?) -> Unit) {
        pendingNotificationChangedListeners.remove(listener)
    }

    /**
     * Placed after every field initializer so that clear can use initialized listener groups and
     * backing set.
     */
    init {
        clear()
    }
    override fun clear() {
        // Listeners are removed before the resets below, so none of those assignments reach any
        // callback.
        startInfoListeners.clear()
        selectedAccountListeners.clear()
        selectedMessageSearchResultListeners.clear()
        allowedMessageSearchResultChangedListeners.clear()
        blockedMessageSearchResultChangedListeners.clear()
        pendingNotificationChangedListeners.clear()
        startInfo = null
        // This line is needed because assigning startInfo above stamps the current time.
        lastStartInfoUpdateTime = DateTime.at(0L)
        selectedAccountId = null
        selectedTab = MessagesTab.Blocked
        classificationFilter = TransientAppDataRepository.DEFAULT_FILTER
        // Setting the results to null disposes any existing search results.
        blockedMessageSearchResult = null
        allowedMessageSearchResult = null
        pendingNotification = null
    }
}
