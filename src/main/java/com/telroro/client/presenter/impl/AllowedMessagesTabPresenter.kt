/*
 * Presents the allowed-messages tab by reusing MessagesTabPresenter unchanged, passing every
 * collaborator straight through. It adds only two things: which tab it is and where its search
 * result is kept. The result is stored in the shared TransientAppDataRepository's allowed-messages
 * slot rather than in a field of this presenter.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.presenter.IAllowedMessagesTabPresenter
import com.telroro.client.presenter.MessagesTab
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.MessageSearchResult
import com.telroro.client.repository.MessagesRepository
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.view.MessagesTabView
import com.telroro.client.view.MessagesView

class AllowedMessagesTabPresenter(loggerFactory: LoggerFactory,
                                  view: MessagesTabView,
                                  strings: Strings,
                                  directoryRepository: DirectoryRepository,
                                  messagesRepository: MessagesRepository,
                                  sectionTitle: MessagesView.SectionTitleFunction,
                                  transientAppDataRepository: TransientAppDataRepository,
                                  storeReviewHelper: StoreReviewHelper)
    : MessagesTabPresenter(loggerFactory, view, strings, directoryRepository, messagesRepository, sectionTitle,
        transientAppDataRepository, storeReviewHelper), IAllowedMessagesTabPresenter {
    /**
     * tab is inherited from both the superclass and the interface, so Kotlin requires an override;
     * the qualified super call picks the interface's version.
     */
    override val tab: MessagesTab
        get() = super<IAllowedMessagesTabPresenter>.tab

    /**
     * Reads and writes go straight to the repository with no caching here, so assigning null
     * clears the stored result.
     */
    override var searchResult: MessageSearchResult?
        get() = transientAppDataRepository.allowedMessageSearchResult
        set(value) {
            transientAppDataRepository.allowedMessageSearchResult = value
        }
}
