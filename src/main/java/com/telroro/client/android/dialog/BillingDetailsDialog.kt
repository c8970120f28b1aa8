/*
 * Edits a customer's billing details in a full-screen dialog. The caller first assigns the country
 * list and the initial values. onCreateContentView then copies those values into the text fields,
 * and the read-only getters return what the fields currently hold. The country is chosen from a
 * CountryListDialog instead of being typed, and the chosen Country is kept in selectedCountry.
 * hasChanged compares current values with the initial ones, and the set*Error methods let the
 * caller show validation messages on each field's TextInputLayout.
 */
package com.telroro.client.android.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.google.android.material.textfield.TextInputEditText
import com.telroro.client.android.R
import com.telroro.client.android.databinding.DialogCustomerBillingDetailsBinding
import com.telroro.client.android.util.clearErrorOnInteraction
import com.telroro.client.android.util.getTextInputLayout
import com.telroro.client.presenter.ICustomerPresenter

class BillingDetailsDialog : MaterialFullScreenDialog<BillingDetailsDialog>() {
    private lateinit var companyNameEditText: TextInputEditText
    private lateinit var addressLine1EditText: TextInputEditText
    private lateinit var addressLine2EditText: TextInputEditText
    private lateinit var postcodeEditText: TextInputEditText
    private lateinit var cityEditText: TextInputEditText
    private lateinit var stateEditText: TextInputEditText
    private lateinit var countryEditText: TextInputEditText
    private lateinit var vatNumberEditText: TextInputEditText

    /**
     * Holds the chosen Country. It is null when initialCountryCode matches no entry in countries,
     * and countryCode then reports an empty string.
     */
    private var selectedCountry: ICustomerPresenter.Country? = null

    /**
     * Keeps the most recently opened picker so that onPause can close it.
     */
    private var countryDialog: CountryListDialog? = null

    /**
     * This setter may run before the view exists. updateVatNumberVisibility skips fields that are
     * not yet bound, and onCreateContentView calls it again so an earlier value still takes
     * effect.
     */
    var vatNumberVisible: Boolean = false
        set(value) {
            field = value
            updateVatNumberVisibility()
        }

    /**
     * The country list and all initial* values are lateinit and are read in onCreateContentView.
     * They must be assigned before the view is created, or reading them throws.
     */
    lateinit var countries: List<ICustomerPresenter.Country>

    lateinit var initialCompanyName: String
    lateinit var initialAddressLine1: String
    lateinit var initialAddressLine2: String
    lateinit var initialPostcode: String
    lateinit var initialCity: String
    lateinit var initialState: String
    lateinit var initialCountryCode: String
    lateinit var initialVatNumber: String

    /**
     * Each getter reads live field text, so it can only be used after onCreateContentView has
     * bound the fields.
     */
    val companyName: String get() = "${companyNameEditText.text}"
    val addressLine1: String get() = "${addressLine1EditText.text}"
    val addressLine2: String get() = "${addressLine2EditText.text}"
    val postcode: String get() = "${postcodeEditText.text}"
    val city: String get() = "${cityEditText.text}"
    val state: String get() = "${stateEditText.text}"
    /**
     * Reads the selection rather than countryEditText, because that field shows the country's
     * name, not its code.
     */
    val countryCode: String get() = selectedCountry?.code ?: ""
    val vatNumber: String get() = "${vatNumberEditText.text}"

    /**
     * Passing null clears the message shown on the field's TextInputLayout.
     */
    fun setCompanyNameError(error: String?) {
        companyNameEditText.getTextInputLayout().error = error
    }

    fun setAddressLine1Error(error: String?) {
        addressLine1EditText.getTextInputLayout().error = error
    }

    fun setAddressLine2Error(error: String?) {
        addressLine2EditText.getTextInputLayout().error = error
    }

    fun setPostcodeError(error: String?) {
        postcodeEditText.getTextInputLayout().error = error
    }

    fun setCityError(error: String?) {
        cityEditText.getTextInputLayout().error = error
    }

    fun setStateError(error: String?) {
        stateEditText.getTextInputLayout().error = error
    }

    fun setCountryCodeError(error: String?) {
        countryEditText.getTextInputLayout().error = error
    }

    fun setVatNumberError(error: String?) {
        vatNumberEditText.getTextInputLayout().error = error
    }

    /**
     * When the VAT field is hidden, the state field's keyboard action becomes Done instead of
     * Next.
     */
    private fun updateVatNumberVisibility() {
        if (this::vatNumberEditText.isInitialized) {
            vatNumberEditText.getTextInputLayout()
                .visibility = if (vatNumberVisible) View.VISIBLE else View.GONE
        }

        if (this::stateEditText.isInitialized) {
            stateEditText.imeOptions =
                if (vatNumberVisible) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_DONE
        }
    }

    /**
     * Any single difference returns true. For example, editing city from "Paris" to "Paris "
     * counts as a change. Re-picking the same country does not, because only the code is compared.
     */
    override fun hasChanged(): Boolean {
        return companyName != initialCompanyName ||
                addressLine1 != initialAddressLine1 ||
                addressLine2 != initialAddressLine2 ||
                postcode != initialPostcode ||
                city != initialCity ||
                state != initialState ||
                countryCode != initialCountryCode ||
                vatNumber != initialVatNumber
    }

    /**
     * Closes any country picker that is still open before the dialog pauses.
     */
    override fun onPause() {
        countryDialog?.dismiss()
        super.onPause()
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val bindings = DialogCustomerBillingDetailsBinding.inflate(inflater, container, false)
        companyNameEditText = bindings.companyNameEditText
        addressLine1EditText = bindings.addressLine1EditText
        addressLine2EditText = bindings.addressLine2EditText
        postcodeEditText = bindings.postcodeEditText
        cityEditText = bindings.cityEditText
        stateEditText = bindings.stateEditText
        countryEditText = bindings.countryEditText
        vatNumberEditText = bindings.vatNumberEditText
        val view = bindings.root

        companyNameEditText.setText(initialCompanyName)
        addressLine1EditText.setText(initialAddressLine1)
        addressLine2EditText.setText(initialAddressLine2)
        postcodeEditText.setText(initialPostcode)
        cityEditText.setText(initialCity)
        stateEditText.setText(initialState)
        vatNumberEditText.setText(initialVatNumber)

        // find returns the first country whose code matches, or null. An unknown code leaves the
        // country field blank.
        selectedCountry = countries.find { it.code == initialCountryCode }
        countryEditText.setText(selectedCountry?.name ?: "")

        // Applies a vatNumberVisible value that was set before the fields existed.
        updateVatNumberVisibility()

        companyNameEditText.clearErrorOnInteraction()
        addressLine1EditText.clearErrorOnInteraction()
        addressLine2EditText.clearErrorOnInteraction()
        postcodeEditText.clearErrorOnInteraction()
        cityEditText.clearErrorOnInteraction()
        stateEditText.clearErrorOnInteraction()
        countryEditText.clearErrorOnInteraction()
        vatNumberEditText.clearErrorOnInteraction()

        // The country field is left out here. Its text only changes through the picker callback,
        // which calls notifyChanged itself.
        companyNameEditText.notifyOnTextChanged()
        addressLine1EditText.notifyOnTextChanged()
        addressLine2EditText.notifyOnTextChanged()
        postcodeEditText.notifyOnTextChanged()
        cityEditText.notifyOnTextChanged()
        stateEditText.notifyOnTextChanged()
        vatNumberEditText.notifyOnTextChanged()

        // Each click builds a new picker, seeded with the current selection.
        countryEditText.setOnClickListener {
            val dialog = CountryListDialog().apply {
                initialValue = selectedCountry
                items = countries.toTypedArray()
                titleResId = R.string.settings_customer_billing_details_dialog_country
                getItemDisplayName = ICustomerPresenter.Country::name
                // A pick updates both the stored Country and the displayed name, reports the
                // change, and then closes the picker.
                onItemSelected = { dialog, value ->
                    selectedCountry = value
                    countryEditText.setText(value!!.name)
                    notifyChanged()
                    dialog.dismiss()
                }
            }
            countryDialog = dialog
            dialog.show(childFragmentManager)
        }

        return view
    }
}
