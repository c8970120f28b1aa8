/*
 * Shows a contact person's name and email in one settings row. Assigning any of the three fields
 * goes through the notifying delegate, which calls notifyChanged so the list rebinds. On each
 * rebind, onBindViewHolder recomputes the text and decides which lines are visible.
 */
package com.telroro.client.android.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.preference.PreferenceViewHolder
import com.telroro.client.android.R
import com.telroro.client.android.databinding.PreferenceContactPersonBinding

class ContactPersonPreference(context: Context, attrs: AttributeSet?) : KPreference(context, attrs) {

    /**
     * Each assignment triggers a rebind. Null and blank values are treated as not set.
     */
    var firstName: String? by notifying(null)
    var lastName: String? by notifying(null)
    var email: String? by notifying(null)

    /**
     * These are reassigned on every bind, so they always point at the row's current views and can
     * only be used after the first onBindViewHolder.
     */
    lateinit var nameValueTextView: TextView
    lateinit var emailValueTextView: TextView

    init {
        layoutResource = R.layout.preference_contact_person
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        with(PreferenceContactPersonBinding.bind(holder.itemView)) {
            nameValueTextView = contactPersonNameValueTextView
            emailValueTextView = contactPersonEmailValueTextView
        }

        // The two names are joined and trimmed. For example, firstName "Ann" with lastName null
        // gives "Ann", and both null give an empty string.
        val name = "${firstName.orEmpty()} ${lastName.orEmpty()}".trim()
        val email = email.orEmpty().trim()

        nameValueTextView.text = name.orNotSet()
        emailValueTextView.text = email.orNotSet()

        // With nothing set, show only the "not set" placeholder once
        if (name.isEmpty() && email.isEmpty()) {
            nameValueTextView.isVisible = true
            emailValueTextView.isVisible = false
        } else {
            // Otherwise each line shows only when it has content. For example, an empty name with
            // an email set hides the name line.
            nameValueTextView.isVisible = name.isNotEmpty()
            emailValueTextView.isVisible = email.isNotEmpty()
        }

        super.onBindViewHolder(holder)
    }
}
