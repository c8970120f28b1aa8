/*
 * Provides a full-screen dialog for editing a first and last name. The caller sets
 * initialFirstName and initialLastName before showing it, because onCreateContentView pre-fills
 * the fields from them. The caller reads firstName and lastName back in its listeners and shows
 * validation messages through the two setError methods. Each message is cleared again when the
 * user interacts with its field.
 */
package com.telroro.client.android.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.textfield.TextInputEditText
import com.telroro.client.android.databinding.DialogSettingsNameBinding
import com.telroro.client.android.util.clearErrorOnInteraction
import com.telroro.client.android.util.getTextInputLayout

class NameDialog : MaterialFullScreenDialog<NameDialog>() {

  lateinit var initialFirstName: String

  private lateinit var firstNameEditText: TextInputEditText
  /**
   * This reads the live field, so it is only valid once the content view exists.
   */
  val firstName: String
    get() = firstNameEditText.text.toString()

  fun setFirstNameError(error: String?) {
    firstNameEditText.getTextInputLayout().error = error
  }

  lateinit var initialLastName: String

  private lateinit var lastNameEditText: TextInputEditText
  val lastName: String
    get() = lastNameEditText.text.toString()

  fun setLastNameError(error: String?) {
    lastNameEditText.getTextInputLayout().error = error
  }

  /**
   * For example, if the initial first name "Ann" is edited to "Anna", this returns true and
   * closing asks for confirmation.
   */
  override fun hasChanged() = firstName != initialFirstName || lastName != initialLastName

  override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
    val binding = DialogSettingsNameBinding.inflate(inflater, container, false)
    firstNameEditText = binding.firstNameEditText
    lastNameEditText = binding.lastNameEditText

    val view = binding.root
    // The fields are filled before the text listeners are added, so pre-filling does not fire
    // onChanged.
    firstNameEditText.setText(initialFirstName)
    lastNameEditText.setText(initialLastName)
    firstNameEditText.clearErrorOnInteraction()
    lastNameEditText.clearErrorOnInteraction()
    firstNameEditText.notifyOnTextChanged()
    lastNameEditText.notifyOnTextChanged()
    return view
  }

}
