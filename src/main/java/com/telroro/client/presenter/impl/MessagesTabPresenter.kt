/*
 * Drives one tab's paged message list. Each search builds a MessageSearchResult and loads its
 * first page through the backend. It then subscribes to that result's load, change, delete,
 * undelete and cursor events, keeping the local MessageList and the view in step. A search that a
 * newer one overtakes while its first page is loading is dropped, and every event handler ignores
 * sources other than the current searchResult. User deletions are applied optimistically: the item
 * leaves the list at once and is reinserted if the backend call fails.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.model.MessageInfo
import com.telroro.client.model.MessageQuery
import com.telroro.client.presenter.IMessagesTabPresenter
import com.telroro.client.presenter.MessagesTab
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.MessageSearchResult
import com.telroro.client.repository.MessagesRepository
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.repository.api.ApiRequestFailure
import com.telroro.client.view.MessagesTabView
import com.telroro.client.view.MessagesView

abstract class MessagesTabPresenter(
    loggerFactory: LoggerFactory,
    view: MessagesTabView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    private val messagesRepository: MessagesRepository,
    private val sectionTitle: MessagesView.SectionTitleFunction,
    protected val transientAppDataRepository: TransientAppDataRepository,
    private val storeReviewHelper: StoreReviewHelper,
) : Presenter<MessagesTabView>(loggerFactory, view, strings, directoryRepository), IMessagesTabPresenter {
    /**
     * The search whose first page is still loading; search sets it before suspending and compares
     * against it afterwards, so a newer search that overwrites it makes the older one return
     * without taking effect.
     */
    private var initiatedSearchResult: MessageSearchResult? = null
    /**
     * The fully started search; every listener callback compares its source with this and returns
     * on a mismatch, so late events from earlier searches never touch the list or the view.
     */
    abstract var searchResult: MessageSearchResult?
    val messages = MessageList()
    /**
     * Messages already taken out of messages by a user delete whose backend deletion has not been
     * reported yet; messageDeleted removes them on success, and a failed delete puts them back
     * into the list.
     */
    private val messagesPendingDeletion = mutableListOf<MessagesView.Message>()
    /**
     * Stays false until the first onResume completes, so the first resume always runs a fresh
     * search even if searchResult was already set.
     */
    private var resumed = false

    /**
     * The classification filter is read once, at construction; reset replaces the whole query, and
     * search copies it on each run to set filterBlocked.
     */
    private var currentQuery = MessageQuery(classifications = transientAppDataRepository.classificationFilter, includeSubject = true, includeText = true)

    /**
     * Clears all state without starting a search; because searchResult becomes null, the next
     * onResume runs a new search with this query.
     */
    fun reset(currentQuery: MessageQuery) {
        this.currentQuery = currentQuery
        searchResult = null
        messages.clear()
        messagesPendingDeletion.clear()
        view?.setEmptyTextVisible(false)
        view?.itemSelected(-1)
        view?.clearItems()
    }

    override fun onResume() {
        super.onResume()
        val s = searchResult
        // Later resumes with an existing, non-empty result only reselect the cursor position,
        // which onItemTappedAction set before opening the viewer, so the list returns to the
        // message last shown.
        if (s == null || !resumed) {
            onRefreshAction()
        } else if (!s.isEmpty()) {
            itemSelected(s.cursor.currentPosition, MessagesTabView.ScrollReason.Resume)
        }
        resumed = true
    }

    override fun onRefreshAction() {
        doLaunch { refreshAsync() }
    }

    private suspend fun refreshAsync() {
        search()
    }

    suspend fun search() {
        // Everything is cleared before loading, so items from the previous search are never
        // visible while the refresh indicator runs.
        searchResult = null
        messages.clear()
        messagesPendingDeletion.clear()
        view?.apply {
            setEmptyTextVisible(false)
            itemSelected(-1)
            clearItems()
            showRefreshing()
        }
        val query = currentQuery.copy(
            filterBlocked = tab == MessagesTab.Blocked
        )
        try {
            val newSearchResult = MessageSearchResult(messagesRepository, query, PAGE_SIZE, PREFETCH_DISTANCE)
            // Recorded before the suspending load so a concurrent search can overwrite it.
            initiatedSearchResult = newSearchResult
            callBackend(false) { newSearchResult.loadFirst() }
            // Example: search A starts, then search B starts while A is loading;
            // initiatedSearchResult now holds B, so when A's load returns it only logs and exits,
            // and B alone sets searchResult and hides the refresh indicator.
            if (initiatedSearchResult != newSearchResult) {
                log.info { "Cancelled search ${newSearchResult.query} as a new search has been initiated" }
                return
            }
            initiatedSearchResult = null
            searchResult = newSearchResult
            view?.apply {
                hideRefreshing()
                setEmptyTextVisible(newSearchResult.isEmpty())

                // The rate prompt is offered only on the Blocked tab and only when the search
                // found messages.
                if (!newSearchResult.isEmpty() && tab == MessagesTab.Blocked) {
                    storeReviewHelper.maybeShowRateDialog(RateTrigger.MessagesLoaded) { maybeShowRateDialog() }
                }
            }
            newSearchResult.addOnErrorListener { _ ->
                if (this == searchResult) view?.showErrorMessage(strings.generalBackendFailure())
            }
            // Listeners are attached only after searchResult points at this result, so their
            // equality checks accept its events.
            newSearchResult.addOnLoaded(this::messagesLoaded)
            newSearchResult.addOnChangedListener(this::messageChanged)
            newSearchResult.addOnDeletedListener(this::messageDeleted)
            newSearchResult.addOnUndeletedListener(this::messageUndeleted)
            newSearchResult.addOnCursorListener(this::cursorChanged)
        } catch (ex: ApiRequestFailure) {
            view?.apply {
                setEmptyTextVisible(true)
                hideRefreshing()
                showErrorMessage(ex.response.message!!)
            }
        } catch (ex: Throwable) {
            view?.apply {
                setEmptyTextVisible(true)
                hideRefreshing()
            }
            throw ex
        }
    }

    override fun onEmptyAction() {
        val acc = transientAppDataRepository.selectedAccount
        // Passes the selected account's email, or null when no account is selected.
        view!!.showConfirmEmptyScreen(acc?.email)
    }

    override fun onEmptyConfirmedAction() {
        doLaunch { onEmptyConfirmedActionAsync() }
    }

    /**
     * A null account id is sent when no account is selected, which the success text reports as
     * emptying all accounts; the list is searched again before the message is shown.
     */
    private suspend fun onEmptyConfirmedActionAsync() {
        val acc = transientAppDataRepository.selectedAccount
        callBackend { messagesRepository.empty(tab == MessagesTab.Blocked, acc?.id) }
        refreshAsync()
        val what = if (tab == MessagesTab.Blocked) strings.messagesBlockedSectionTitle()
        else strings.messagesAllowedSectionTitle()
        if (acc == null) {
            view?.showSuccessMessage(strings.messagesEmptyForAllAccountsDone(what))
        } else {
            view?.showSuccessMessage(strings.messagesEmptyForCurrentAccountSuccess(what, acc.email!!))
        }

        if (tab == MessagesTab.Blocked) {
            view?.let { v ->
                storeReviewHelper.maybeShowRateDialog(RateTrigger.Empty) { v.maybeShowRateDialog() }
            }
        }
    }

    /**
     * Only items from the current search count; the cursor is set to the item's index in messages
     * before navigating, which is what the viewer and a later onResume use.
     */
    override fun onItemTappedAction(item: MessagesView.Item) {
        if (item is MessagesView.Message && item.searchId == searchResult?.id) {
            require(messages.contains(item))
            searchResult!!.cursor.currentPosition = messages.indexOf(item)
            view?.navigateToMessageViewerView()
        }
    }

    override fun onItemDisplayedAction(item: MessagesView.Item) {
        doLaunch { onItemDisplayedActionAsync(item) }
    }

    private suspend fun onItemDisplayedActionAsync(item: MessagesView.Item) {
        if (item is MessagesView.Message && item.searchId == searchResult?.id) {
            require(messages.contains(item))
            // The index comes from messages, the same message positions that itemSelected converts
            // to view positions with toItemPosition.
            searchResult!!.touch(messages.indexOf(item))
        }
    }

    override fun onChangeClassificationAction(
        item: MessagesView.Item,
        classification: MessagesView.Message.Classification
    ) {
        doLaunch { onChangeClassificationActionAsync(item, classification) }
    }

    private suspend fun onChangeClassificationActionAsync(
        item: MessagesView.Item,
        classification: MessagesView.Message.Classification
    ) {
        if (item is MessagesView.Message && item.searchId == searchResult?.id) {
            require(messages.contains(item))
            // Releasing a message classified as Virus needs confirmation first; the confirm screen
            // leads to onReleaseVirusConfirmedAction, which calls reclassify with
            // confirmedNotVirus set to true.
            if (item.classification == MessagesView.Message.Classification.Virus && isRelease(tab, classification)) {
                view?.showConfirmReleaseVirusScreen(item, item.virusName, classification)
            } else {
                reclassify(item, classification, false)
            }
        }
    }

    override fun onReleaseVirusConfirmedAction(
        item: MessagesView.Item,
        classification: MessagesView.Message.Classification
    ) {
        doLaunch { onReleaseVirusConfirmedActionAsync(item, classification) }
    }

    private suspend fun onReleaseVirusConfirmedActionAsync(
        item: MessagesView.Item,
        classification: MessagesView.Message.Classification
    ) {
        reclassify(item, classification, true)
    }

    private suspend fun reclassify(
        item: MessagesView.Item,
        classification: MessagesView.Message.Classification,
        confirmedNotVirus: Boolean
    ) {
        // Checked again because a confirmation can arrive after a new search has replaced the one
        // the item came from.
        if (item !is MessagesView.Message) return
        if (item.searchId != searchResult?.id) return
        val release = isRelease(tab, classification)
        try {
            // The list is not changed here; the new state arrives through the messageChanged or
            // messageDeleted listeners that search attached.
            callBackend { searchResult!!.reclassify(messages.indexOf(item), classification.toModelClassification(), release, confirmedNotVirus) }
            if (release) {
                view?.showSuccessMessage(strings.messagesOneMessageReleased())
            } else {
                view?.showSuccessMessage(strings.messagesOneMessageReported())
            }
        } catch (ex: ApiRequestFailure) {
            view?.apply { showErrorMessage(ex.response.message!!) }
        }
    }

    /**
     * Example: on the Blocked tab, choosing Spam gives false (reported) and any other
     * classification gives true (released); on any other tab the result is always false.
     */
    private fun isRelease(tab: MessagesTab, classification: MessagesView.Message.Classification) =
        tab == MessagesTab.Blocked && classification != MessagesView.Message.Classification.Spam

    /**
     * Optimistic delete: the index is captured before removal and handed to the backend call,
     * while the view drops the item immediately.
     */
    override fun onDeleteItemAction(item: MessagesView.Item) {
        if (item is MessagesView.Message && item.searchId == searchResult?.id) {
            require(messages.contains(item))
            val i = messages.indexOf(item)
            messages.remove(item)
            messagesPendingDeletion.add(item)
            updateViewAfterMessageDeleted(item)
            log.debug { "Scheduled message with id ${item.id} for deletion. ${messagesPendingDeletion.size} message(s) pending deletion." }
            doLaunch { onDeleteItemActionAsync(item, i) }
        }
    }

    private suspend fun onDeleteItemActionAsync(message: MessagesView.Message, position: Int) {
        try {
            // When searchResult is null, no backend call is made and the message stays pending.
            searchResult?.let { result -> callBackend { result.delete(position) } }
        } catch (ex: ApiRequestFailure) {
            messagesPendingDeletion.remove(message)
            log.debug { "Failed to delete message with id ${message.id}. ${messagesPendingDeletion.size} message(s) pending deletion." }
            // Worked out before reinsertion: if the section left the list along with the message,
            // its header has to be restored too.
            val removedSection = !messages.contains(message.section)
            messages.insert(position, message)
            updateViewAfterMessageUndeleted(message, removedSection)
            view?.showErrorMessage(strings.generalBackendFailure())
        }
    }

    override fun onUndeleteLastDeletedItemAction() {
        doLaunch { onUndeleteLastDeletedItemActionAsync() }
    }

    private suspend fun onUndeleteLastDeletedItemActionAsync() {
        try {
            // A successful undo is reflected through the messageUndeleted listener, not here.
            searchResult?.let { result -> callBackend { result.undeleteLastDeleted() } }
        } catch (ex: ApiRequestFailure) {
            view?.showErrorMessage(strings.generalBackendFailure())
        }
    }

    /**
     * Appends a page. Each message reuses the last section when its title matches, so consecutive
     * messages with the same title share one header. Example: with 10 items shown and 3 new
     * messages under a new title, items grows to 14 and the view receives items 10 to 13, a header
     * plus three messages.
     */
    internal fun messagesLoaded(
        messageSearchResult: MessageSearchResult,
        messageInfos: List<MessageInfo>,
        allLoaded: Boolean
    ) {
        if (messageSearchResult != searchResult) return
        val firstMessageIndex = messages.items.size
        messageInfos.forEach {
            val sectionTitle = sectionTitle(it)
            val lastSection = messages.lastOrNull()?.section
            val currentSection = if (lastSection?.name == sectionTitle) lastSection else MessagesView.Section(sectionTitle)
            val newMessage = MessagesView.Message(messageSearchResult, it, currentSection)
            messages.add(newMessage)
        }
        val newItems = messages.items
        view?.addItems(newItems.subList(firstMessageIndex, newItems.size), allLoaded)
    }

    private fun updateViewAfterMessageDeleted(message: MessagesView.Message) {
        val section = message.section
        // Evaluated after the message is gone from messages, so true means it was the section's
        // last message and the header must go as well.
        val lastMessageDeleteOfSection = !messages.contains(section)
        view?.apply { removeItem(message) }
        if (lastMessageDeleteOfSection) view?.apply { removeItem(section) }
        if (messages.isEmpty()) view?.setEmptyTextVisible(true)
    }

    private fun updateViewAfterMessageUndeleted(message: MessagesView.Message, firstMessageOfSection: Boolean) {
        val items = messages.items
        if (firstMessageOfSection) view?.apply { unremoveItem(message.section, items.indexOf(message.section)) }
        val messageItemPosition = items.indexOf(message)
        view?.apply { unremoveItem(message, messageItemPosition) }
        view?.setEmptyTextVisible(false)
        // When the message sits right under its section header, scrolling starts at the header so
        // the header stays visible.
        val itemToShowPos = if (items[messageItemPosition - 1] == message.section) messageItemPosition - 1 else messageItemPosition
        view?.scrollIntoView(itemToShowPos, messageItemPosition, MessagesTabView.ScrollReason.Undelete)
    }

    internal fun messageDeleted(
        messageSearchResult: MessageSearchResult,
        messageInfo: MessageInfo
    ) {
        if (messageSearchResult != searchResult) return
        // A null here means a user delete already took the message out of the list, so only the
        // pending entry needs clearing.
        val toDelete = messages.findById(messageInfo.id!!)
        // If the message was deleted by a user action, it is pending deletion and is removed from there.
        // Otherwise it is removed from the message list and the view.
        if (toDelete == null) {
            val pendingDeletionMessage = messagesPendingDeletion.firstOrNull { it.id == messageInfo.id }
            if (pendingDeletionMessage != null) {
                messagesPendingDeletion.remove(pendingDeletionMessage)
            }
        } else {
            messages.remove(toDelete)
            updateViewAfterMessageDeleted(toDelete)
        }
        log.debug { "Message with id ${messageInfo.id} deleted. ${messagesPendingDeletion.size} message(s) pending deletion." }
        // The deleted note is shown in both cases.
        view?.showMessageDeletedMessage(strings.messagesOneMessageDeleted())
    }

    internal fun messageUndeleted(
        messageSearchResult: MessageSearchResult?,
        messageInfo: MessageInfo,
        position: Int
    ) {
        // With no source result, only the confirmation is shown and the list is left as it is.
        if (messageSearchResult == null) {
            view?.showSuccessMessage(strings.messagesOneMessageUndeleted())
            return
        }
        if (messageSearchResult != searchResult) return
        val sectionTitle = sectionTitle(messageInfo)
        // An existing section with the same title is reused, so the message joins that header
        // instead of getting a duplicate.
        val undeletedMessageSection = messages.findSectionByName(sectionTitle) ?: MessagesView.Section(sectionTitle)
        val undeletedMessage = MessagesView.Message(messageSearchResult, messageInfo, undeletedMessageSection)
        val undeletedMessageIsFirstMessageOfSection = !messages.contains(undeletedMessage.section)
        messages.insert(position, undeletedMessage)
        updateViewAfterMessageUndeleted(undeletedMessage, undeletedMessageIsFirstMessageOfSection)
        view?.showSuccessMessage(strings.messagesOneMessageUndeleted())
    }

    internal fun messageChanged(
        messageSearchResult: MessageSearchResult,
        messageInfo: MessageInfo
    ) {
        if (messageSearchResult != searchResult) return
        val toChange = messages.findById(messageInfo.id!!) ?: return
        // Keeps the old section, so a change never moves a message to another header.
        val changedMessage = MessagesView.Message(messageSearchResult, messageInfo, toChange.section)
        messages.update(messages.indexOf(toChange), changedMessage)
        view?.updateItem(changedMessage)
    }

    internal fun cursorChanged(
        messageSearchResult: MessageSearchResult,
        position: Int
    ) {
        if (messageSearchResult != searchResult) return
        itemSelected(position, MessagesTabView.ScrollReason.Cursor)
    }

    private fun itemSelected(
        position: Int,
        reason: MessagesTabView.ScrollReason
    ) {
        // Out-of-range positions are ignored, and only a view position above 0 is selected and
        // scrolled to, including the header just before it.
        if (position >= 0 && position < messages.size) {
            val itemPosition = messages.toItemPosition(position)
            if (itemPosition > 0) {
                view?.itemSelected(itemPosition)

                val itemToShowPos = if (messages.items[itemPosition - 1] is MessagesView.Section) itemPosition - 1 else itemPosition
                view?.scrollIntoView(itemToShowPos, itemPosition, reason)
            }
        }
    }

    companion object {
        /**
         * Passed to each new MessageSearchResult along with the query.
         */
        const val PAGE_SIZE = 50
        const val PREFETCH_DISTANCE = 150
    }
}
