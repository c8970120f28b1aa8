/*
 * Actions for a single opened message: stepping to neighbours, unlocking, sender and list actions,
 * deletion and reclassification. onLoadUrlInWebViewAction returns a Boolean to its caller, and
 * isBackendUrl classifies URLs.
 */
package com.telroro.client.presenter

import com.telroro.client.view.MessagesView

interface IMessageViewerPresenter : IPresenter {
    fun onPreviousAction()

    fun onNextAction()

    fun onUnlockAction()

    fun onSenderAction()

    fun onShowListedAddressesAction()

    fun onAddSenderToListAction()

    fun onDeleteAction()

    fun onChangeClassificationAction(c: MessagesView.Message.Classification)

    fun onReleaseVirusConfirmedAction(classification: MessagesView.Message.Classification)

    fun onLoadUrlInWebViewAction(url: String): Boolean

    fun isBackendUrl(url: String): Boolean
}
