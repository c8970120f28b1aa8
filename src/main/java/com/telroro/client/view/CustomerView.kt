/*
 * Declares the customer-details form. Address, company, VAT number and contact person fields each
 * have a setter and a matching nullable error setter. Visibility switches cover the VAT number,
 * contact person and remove-account parts. It also shows a subscription label and status text, and
 * moves to subscription or account-removal pages given a URL.
 */
package com.telroro.client.view

import com.telroro.client.presenter.ICustomerPresenter

interface CustomerView : View {
    fun setCustomerNumber(customerNumber: String?)
    fun setCountries(countries: List<ICustomerPresenter.Country>)
    fun setPostcode(postcode: String?)
    fun setCity(city: String?)
    fun setAddressLine1(addressLine1: String?)
    fun setAddressLine2(addressLine2: String?)
    fun setState(state: String?)
    fun setCountryCode(countryCode: String?)
    fun setVatNumber(vatNumber: String?)
    fun setVatNumberVisible(visible: Boolean)
    fun setCompanyName(companyName: String?)
    fun setContactFirstName(firstName: String?)
    fun setContactLastName(lastName: String?)
    fun setContactEmail(email: String?)
    fun setContactPersonVisible(visible: Boolean)
    fun setRemoveAccountVisible(visible: Boolean)
    fun setPostcodeError(error: String?)
    fun setCityError(error: String?)
    fun setAddressLine1Error(error: String?)
    fun setAddressLine2Error(error: String?)
    fun setStateError(error: String?)
    fun setCountryCodeError(error: String?)
    fun setVatNumberError(error: String?)
    fun setCompanyNameError(error: String?)
    fun setContactFirstNameError(error: String?)
    fun setContactLastNameError(error: String?)
    fun setContactEmailError(error: String?)
    fun setSubscriptionLabel(label: String)
    fun setStatusText(text: String?)
    /**
     * beginUpdates and endUpdates take no arguments and return nothing, so any grouping of the
     * setters between them rests on the implementation.
     */
    fun beginUpdates()
    fun endUpdates()
    fun clearErrors()
    fun navigateToSubscriptionView(url: String)
    fun navigateToRemoveAccountView(url: String)
}
