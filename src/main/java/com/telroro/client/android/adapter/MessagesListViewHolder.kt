/*
 * Holds the views of one messages_list_item row, which contains a section header, a message row
 * and a loading footer in one layout. Construction and recycle() both hide all three parts, so
 * whatever binds the row must make visible only the part it needs. The same holder type serves
 * headers, messages and the footer, which lets the adapter reuse any holder for any position.
 * classificationChooserViewHelper is not set here and has to be assigned before it is read, or
 * Kotlin throws for the uninitialized lateinit.
 */
package com.telroro.client.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telroro.client.android.databinding.MessagesListItemBinding
import com.telroro.client.android.util.ClassificationChooserViewHelper

class MessagesListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val sectionTitleTextView: TextView
    val sectionLayout: LinearLayout
    val classificationRootLayout: RelativeLayout
    val classificationImageView: ImageView
    val classificationButtonsLayout: RelativeLayout
    val rowLayout: RelativeLayout
    val senderTextView: TextView
    val subjectTextView: TextView
    val timeTextView: TextView
    val messageLayout: RelativeLayout
    val progressBarLayout: LinearLayout

    lateinit var classificationChooserViewHelper: ClassificationChooserViewHelper

    init {
        val binding = MessagesListItemBinding.bind(view)

        // The section header and the message row are included layouts, so their views are reached
        // through nested bindings.
        val messagesListSection = binding.messagesListSection
        sectionTitleTextView = messagesListSection.messagesListSectionTitleTextView
        sectionLayout = messagesListSection.root

        val messagesListMessage = binding.messagesListMessage
        classificationRootLayout = messagesListMessage.messagesListMessageClassificationRootLayout
        classificationImageView = messagesListMessage.messagesListMessageClassificationImageView
        classificationButtonsLayout = messagesListMessage.messagesListMessageClassificationButtonsLayout
        rowLayout = messagesListMessage.messagesListMessageRowLayout
        senderTextView = messagesListMessage.messagesListMessageSenderTextView
        subjectTextView = messagesListMessage.messagesListMessageSubjectTextView
        timeTextView = messagesListMessage.messagesListMessageTimeTextView
        messageLayout = messagesListMessage.root

        progressBarLayout = binding.messagesListItemProgressBarLayout

        // Every part starts hidden, so a freshly created holder shows nothing until it is bound.
        sectionLayout.visibility = View.GONE
        messageLayout.visibility = View.GONE
        progressBarLayout.visibility = View.GONE
    }

    /**
     * Called by the adapter before its recycle callback; it returns the row to its just-created
     * state.
     */
    fun recycle() {
        sectionLayout.visibility = View.GONE
        messageLayout.visibility = View.GONE
        progressBarLayout.visibility = View.GONE
    }
}
