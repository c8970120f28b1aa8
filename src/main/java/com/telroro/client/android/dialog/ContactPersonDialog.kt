/*
 * Full-screen dialog for editing a contact person's first name, last name and email. Callers must
 * assign the three initial values before the content view is created, because onCreateContentView
 * copies them into the edit texts. The name and email getters, the error setters and hasChanged
 * all use the lateinit edit texts, so calling any of them before that point throws. hasChanged
 * compares what is in the fields now with those initial values.
 */
package com.telroro.client.android.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputEditText
import com.telroro.client.android.databinding.DialogCustomerContactPersonBinding
import com.telroro.client.android.util.clearErrorOnInteraction
import com.telroro.client.android.util.getTextInputLayout

class ContactPersonDialog : MaterialFullScreenDialog<ContactPersonDialog>() {
  lateinit var initialFirstName: String
  /**
   * The text is read from the field on each access, so it always matches what the user has typed.
   */
  val firstName: String get() = firstNameEditText.text.toString()
  private lateinit var firstNameEditText: TextInputEditText

  lateinit var initialLastName: String
  val lastName: String get() = lastNameEditText.text.toString()
  private lateinit var lastNameEditText: TextInputEditText

  lateinit var initialEmail: String
  val email: String get() = emailEditText.text.toString()
  private lateinit var emailEditText: TextInputEditText

  /**
   * Passing null clears the error on the input layout that wraps the field.
   */
  fun setFirstNameError(error: String?) {
    firstNameEditText.getTextInputLayout().error = error
  }

  fun setLastNameError(error: String?) {
    lastNameEditText.getTextInputLayout().error = error
  }

  fun setEmailError(error: String?) {
    emailEditText.getTextInputLayout().error = error
  }

  override fun hasChanged(): Boolean {
    // The comparison is exact, with no trimming. If the initial value is "Ann" and the field holds
    // "Ann ", this returns true.
    return firstName != initialFirstName
      || lastName != initialLastName
      || email != initialEmail
  }

  override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
    val binding = DialogCustomerContactPersonBinding.inflate(inflater, container, false)
    firstNameEditText = binding.contactFirstNameEditText
    lastNameEditText = binding.contactLastNameEditText
    emailEditText = binding.contactEmailEditText
    val root = binding.root

    // The fields are filled before the error-clearing and text-change hooks below are attached.
    firstNameEditText.setText(initialFirstName)
    lastNameEditText.setText(initialLastName)
    emailEditText.setText(initialEmail)

    firstNameEditText.clearErrorOnInteraction()
    lastNameEditText.clearErrorOnInteraction()
    emailEditText.clearErrorOnInteraction()

    firstNameEditText.notifyOnTextChanged()
    lastNameEditText.notifyOnTextChanged()
    emailEditText.notifyOnTextChanged()

    return root
  }
}
