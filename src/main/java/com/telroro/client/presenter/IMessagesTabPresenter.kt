/*
 * Actions for one message list, identified by tab; the Allowed and Blocked subinterfaces supply
 * tab through a default getter. Emptying has a request action and a separate confirmed action;
 * item actions take the MessagesView.Item concerned.
 */
package com.telroro.client.presenter

import com.telroro.client.view.MessagesView

interface IMessagesTabPresenter : IPresenter {
    val tab: MessagesTab

    fun onRefreshAction()

    fun onEmptyAction()

    fun onEmptyConfirmedAction()

    fun onItemDisplayedAction(item: MessagesView.Item)

    fun onItemTappedAction(item: MessagesView.Item)

    fun onReleaseVirusConfirmedAction(
        item: MessagesView.Item,
        classification: MessagesView.Message.Classification
    )

    fun onChangeClassificationAction(
        item: MessagesView.Item,
        classification: MessagesView.Message.Classification
    )

    fun onDeleteItemAction(item: MessagesView.Item)

    fun onUndeleteLastDeletedItemAction()
}
