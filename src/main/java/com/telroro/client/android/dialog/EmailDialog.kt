/*
 * Full-screen dialog for changing an email address. The caller supplies oldEmail, which is shown
 * in its own field, and reads newEmail from the second field. hasChanged reports a change only for
 * a non-blank entry that differs from the old address. setNewEmailError shows validation messages
 * on the new field's layout.
 */
package com.telroro.client.android.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputEditText
import com.telroro.client.android.databinding.DialogSettingsEmailBinding
import com.telroro.client.android.util.clearErrorOnInteraction
import com.telroro.client.android.util.getTextInputLayout

class EmailDialog : MaterialFullScreenDialog<EmailDialog>() {

    /**
     * Must be set before the content view is created, because onCreateContentView reads it.
     */
    lateinit var oldEmail: String
    /**
     * Read live from the field, so it is only valid after onCreateContentView has run.
     */
    val newEmail: String
        get() = newEmailEditText.text.toString()

    private lateinit var oldEmailEditText: TextInputEditText
    private lateinit var newEmailEditText: TextInputEditText

    fun setNewEmailError(error: String?) {
        // Passing null clears the message shown on the layout.
        newEmailEditText.getTextInputLayout().error = error
    }

    override fun hasChanged(): Boolean {
        return newEmail.isNotBlank() && newEmail != oldEmail
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {

        val dialogSettingsEmailBinding = DialogSettingsEmailBinding.inflate(inflater, container, false)
        with(dialogSettingsEmailBinding) {
            this@EmailDialog.oldEmailEditText = this.oldEmailEditText
            this@EmailDialog.newEmailEditText = this.newEmailEditText
        }

        val view = dialogSettingsEmailBinding.root

        oldEmailEditText.setText(oldEmail)

        newEmailEditText.clearErrorOnInteraction()
        newEmailEditText.notifyOnTextChanged()

        return view
    }
}
