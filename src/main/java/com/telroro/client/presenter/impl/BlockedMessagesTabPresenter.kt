/*
 * Runs the blocked-messages tab on the shared MessagesTabPresenter logic. It changes only which
 * tab it reports and where the current search result lives. That result is read from and written
 * to transientAppDataRepository.blockedMessageSearchResult, not kept in the presenter, so it
 * outlasts this instance for as long as the repository keeps it.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.presenter.IBlockedMessagesTabPresenter
import com.telroro.client.presenter.MessagesTab
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.MessageSearchResult
import com.telroro.client.repository.MessagesRepository
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.view.MessagesTabView
import com.telroro.client.view.MessagesView

class BlockedMessagesTabPresenter internal constructor(
    loggerFactory: LoggerFactory,
    view: MessagesTabView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    messagesRepository: MessagesRepository,
    sectionTitle: MessagesView.SectionTitleFunction,
    transientAppDataRepository: TransientAppDataRepository,
    storeReviewHelper: StoreReviewHelper,
) : IBlockedMessagesTabPresenter, MessagesTabPresenter(
    loggerFactory,
    view,
    strings,
    directoryRepository,
    messagesRepository,
    sectionTitle,
    transientAppDataRepository,
    storeReviewHelper
) {
    /**
     * Both supertypes supply tab, and the qualified super call picks the implementation from
     * IBlockedMessagesTabPresenter.
     */
    override val tab: MessagesTab
        get() = super<IBlockedMessagesTabPresenter>.tab
    override var searchResult: MessageSearchResult?
        get() = transientAppDataRepository.blockedMessageSearchResult
        set(value) {
            transientAppDataRepository.blockedMessageSearchResult = value
        }
}
