/*
 * Message tab presenter whose tab is fixed to Blocked.
 */
package com.telroro.client.presenter

interface IBlockedMessagesTabPresenter : IMessagesTabPresenter {
    override val tab: MessagesTab
        get() = MessagesTab.Blocked
}
