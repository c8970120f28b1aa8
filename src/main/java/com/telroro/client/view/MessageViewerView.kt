/*
 * Declares the single-message screen: header fields, classification, content loaded from a URL,
 * previous and next controls with a navigation text, and a locked warning. It also moves to the
 * sender lists, the external browser or back to the message list.
 */
package com.telroro.client.view

interface MessageViewerView : View {

    fun setDateTime(dateTime: String?)

    fun setFrom(from: String?)

    fun setTo(to: String?)

    fun setSubject(subject: String?)

    /**
     * Classification is passed together with the reported and archived flags in one call.
     */
    fun setClassification(classification: MessagesView.Message.Classification, reported: Boolean, archived: Boolean)

    fun setContent(url: String)

    fun setNavigationText(text: String)

    fun setPreviousEnabled(enabled: Boolean)

    fun setNextEnabled(enabled: Boolean)

    fun setLockedWarningVisible(visible: Boolean, animate: Boolean)

    fun unlockMessageInWebView()

    fun setNoMessageSelectedTextVisible(visible: Boolean)

    fun showUrlInExternalBrowser(url: String)

    fun showAddSenderToListScreen(address: String, blacklist: Boolean)

    fun showConfirmReleaseVirusScreen(virusName: String, classification: MessagesView.Message.Classification)

    fun navigateToMessagesView()

    fun navigateToBlacklistedAddressesView()

    fun navigateToWhitelistedAddressesView()
}
