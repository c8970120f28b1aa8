/*
 * Full-screen dialog that edits a single string. The caller must set valueLabelResId and
 * initialValue before the view is created, because onCreateContentView reads both, and an unset
 * initialValue throws.
 */
package com.telroro.client.android.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import com.google.android.material.textfield.TextInputEditText
import com.telroro.client.android.databinding.DialogSettingsSimpleStringBinding
import com.telroro.client.android.util.clearErrorOnInteraction
import com.telroro.client.android.util.getTextInputLayout

class SimpleStringDialog : MaterialFullScreenDialog<SimpleStringDialog>() {

    private lateinit var valueEditText: TextInputEditText

    /**
     * The default of 0 is passed straight to getString when the view is built.
     */
    @StringRes
    var valueLabelResId = 0

    lateinit var initialValue: String

    val value: String
        get() = valueEditText.text.toString()

    fun setValueError(error: String?) {
        valueEditText.getTextInputLayout().error = error
    }

    /**
     * Exact comparison, so whitespace counts: initial "abc" against the text "abc " gives true.
     */
    override fun hasChanged(): Boolean =
        value != initialValue

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val binding = DialogSettingsSimpleStringBinding.inflate(inflater, container, false)
        valueEditText = binding.valueEditText
        val view = binding.root
        valueEditText.getTextInputLayout().hint = getString(valueLabelResId)
        valueEditText.setText(initialValue)
        valueEditText.clearErrorOnInteraction()
        valueEditText.notifyOnTextChanged()
        return view
    }
}
