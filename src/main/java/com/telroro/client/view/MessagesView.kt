/*
 * Declares the main messages screen and the items its tabs show. A list item is either a Section
 * header or a Message, built from a search id and the stored MessageInfo under a given Section.
 * The screen shows subscription and filtering warnings, switches tabs and search mode, and shows
 * the classification filter. It also hands out a tab's presenter, which may be null.
 */
package com.telroro.client.view

import com.telroro.client.model.MessageInfo
import com.telroro.client.presenter.IMessagesTabPresenter
import com.telroro.client.presenter.MessagesTab
import com.telroro.client.presenter.impl.toViewClassification
import com.telroro.client.repository.MessageSearchResult

interface MessagesView : View {

    /**
     * Single-method interface, so a lambda from MessageInfo to a title String can stand in for it.
     */
    fun interface SectionTitleFunction {
        operator fun invoke(messageInfo: MessageInfo): String
    }

    /**
     * Marker type with no members, joining Section and Message in one item list.
     */
    interface Item

    data class Section(val name: String) : Item

    class Message(
            val searchId: Int,
            val id: Long,
            val from: String? = null,
            val to: String? = null,
            val subject: String? = null,
            val time: String,
            val virusName: String? = null,
            val classification: Classification,
            val reported: Boolean,
            val section: Section) : Item {

        /**
         * Takes searchId from the search result's id and hands off to the MessageInfo constructor
         * below. That constructor throws NullPointerException through !! if id, filteredDate or
         * clazz is null, and it formats filteredDate with toShortTimeString.
         */
        constructor(
                messageSearchResult: MessageSearchResult,
                messageInfo: MessageInfo,
                section: Section) :
                this(messageSearchResult.id, messageInfo, section)

        // A classification reported by the user takes precedence over the filter's own
        constructor(searchId: Int, messageInfo: MessageInfo, section: Section) :
                this(
                        searchId,
                        messageInfo.id!!,
                        messageInfo.from,
                        messageInfo.to,
                        messageInfo.subject,
                        messageInfo.filteredDate!!.toShortTimeString(),
                        messageInfo.virusName,
                        messageInfo.reportedClassification?.toViewClassification() ?: messageInfo.clazz!!.toViewClassification(),
                        messageInfo.reportedClassification != null,
                        section)

        enum class Classification {
            Ok,
            Spam,
            Virus,
            Newsletter
        }

        /**
         * Equality uses only id, so two Messages with the same id are equal even with different
         * searchId or section; for example, searchId 1 and 2, both with id 7, match.
         */
        override fun equals(other: Any?) =
                (other is Message) && id == other.id

        /**
         * Hashes only id to stay consistent with equals, so Messages act as set or map keys by id.
         */
        override fun hashCode() =
                id.hashCode()

        override fun toString(): String {
            return "Message(searchId=$searchId, id=$id, from=$from, to=$to, subject=$subject, time='$time', virusName=$virusName, classification=$classification, reported=$reported, section=$section)"
        }
    }

    fun setSubscriptionWarning(warning: SubscriptionWarning)

    fun setFilteringWarning(warning: FilteringWarning)

    fun askForNotificationsPermission()

    fun showNotificationsPermissionRationaleScreen()

    fun navigateToManageAccountsView()

    fun navigateToAccountStatusView(accountId: Long)

    fun navigateToCustomerView()

    fun navigateToPaymentMethodView(url: String)

    fun showTab(tab: MessagesTab)

    fun getTabPresenter(tab: MessagesTab): IMessagesTabPresenter?

    fun showFilterScreen(filter: Set<Message.Classification>)

    fun showFilterInfo(filter: Set<Message.Classification>?, address: String?)

    fun enterSearchMode()

    fun leaveSearchMode()
}
