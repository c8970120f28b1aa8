/*
 * Full-screen dialog with current, new and confirmation password fields. The getters read field
 * text live. The set error methods put a message, or null to clear it, on each field's enclosing
 * TextInputLayout, so the caller's validation shows next to the right field. Every member that
 * touches a field needs onCreateContentView to have run first, because the fields are lateinit and
 * throw before assignment.
 */
package com.telroro.client.android.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.textfield.TextInputEditText
import com.telroro.client.android.databinding.DialogSettingsPasswordBinding
import com.telroro.client.android.util.clearErrorOnInteraction
import com.telroro.client.android.util.getTextInputLayout

class PasswordDialog : MaterialFullScreenDialog<PasswordDialog>() {

    private lateinit var currentPasswordEditText: TextInputEditText
    private lateinit var newPasswordEditText: TextInputEditText
    private lateinit var newPasswordConfirmEditText: TextInputEditText

    val currentPassword: String
        get() = currentPasswordEditText.text.toString()

    val newPassword: String
        get() = newPasswordEditText.text.toString()

    val newPasswordConfirm: String
        get() = newPasswordConfirmEditText.text.toString()

    fun setCurrentPasswordError(error: String?) {
        currentPasswordEditText.getTextInputLayout().error = error
    }

    fun setNewPasswordError(error: String?) {
        newPasswordEditText.getTextInputLayout().error = error
    }

    fun setNewPasswordConfirmError(error: String?) {
        newPasswordConfirmEditText.getTextInputLayout().error = error
    }

    /**
     * True once any field holds a non-whitespace character. Example: a single space in every field
     * gives false; "a" in the confirmation field alone gives true.
     */
    override fun hasChanged(): Boolean =
        currentPassword.isNotBlank() ||
            newPassword.isNotBlank() ||
            newPasswordConfirm.isNotBlank()

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val binding = DialogSettingsPasswordBinding.inflate(inflater, container, false)

        currentPasswordEditText = binding.currentPasswordEditText
        newPasswordEditText = binding.newPasswordEditText
        newPasswordConfirmEditText = binding.newPasswordConfirmEditText

        val view = binding.root

        // Both helpers are applied to all three fields alike, only after the lateinit fields are
        // assigned above.
        currentPasswordEditText.clearErrorOnInteraction()
        newPasswordEditText.clearErrorOnInteraction()
        newPasswordConfirmEditText.clearErrorOnInteraction()

        currentPasswordEditText.notifyOnTextChanged()
        newPasswordEditText.notifyOnTextChanged()
        newPasswordConfirmEditText.notifyOnTextChanged()

        return view
    }
}
