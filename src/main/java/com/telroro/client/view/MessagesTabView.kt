/*
 * Declares one tab of the message list. Items are cleared, added in batches with an allLoaded
 * flag, removed, restored at a position or updated. The tab can also scroll, mark a selection and
 * ask for empty or virus-release confirmation.
 */
package com.telroro.client.view

interface MessagesTabView : View {

    /**
     * Names why scrollIntoView was called, and is passed along with the min and max positions.
     */
    enum class ScrollReason {
        Resume,
        Cursor,
        Undelete
    }

    fun hideRefreshing()

    fun setEmptyTextVisible(visible: Boolean)

    fun clearItems()

    fun addItems(items: List<MessagesView.Item>, allLoaded: Boolean)

    fun removeItem(item: MessagesView.Item)

    fun unremoveItem(item: MessagesView.Item, position: Int)

    fun updateItem(item: MessagesView.Item)

    fun scrollIntoView(
            minPosition: Int,
            maxPosition: Int,
            reason: ScrollReason)

    fun itemSelected(position: Int)

    fun showRefreshing()

    fun showConfirmEmptyScreen(address: String?)

    fun showConfirmReleaseVirusScreen(
            item: MessagesView.Item,
            virusName: String?,
            classification: MessagesView.Message.Classification)

    fun navigateToMessageViewerView()

    fun showMessageDeletedMessage(message: String)
}
