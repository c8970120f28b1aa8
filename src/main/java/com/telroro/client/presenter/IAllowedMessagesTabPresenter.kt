/*
 * Message tab presenter whose tab is fixed to Allowed.
 */
package com.telroro.client.presenter

interface IAllowedMessagesTabPresenter : IMessagesTabPresenter {
    override val tab: MessagesTab
        get() = MessagesTab.Allowed
}
