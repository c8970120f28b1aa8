package com.telroro.client.presenter

/**
 * The customer screen: subscription, contact person and billing details. Country is an entry of
 * the billing details' country list.
 */
interface ICustomerPresenter : IPresenter {
    data class Country(val code: String, val name: String)

    fun onSetCompanyNameAction(companyName: String)
    fun onSetContactEmailAction(email: String)
    fun onSetContactFirstNameAction(firstName: String)
    fun onSetContactLastNameAction(lastName: String)
    fun onSetAddressLine1Action(addressLine1: String)
    fun onSetAddressLine2Action(addressLine2: String)
    fun onSetPostcodeAction(postcode: String)
    fun onSetCityAction(city: String)
    fun onSetStateAction(state: String)
    fun onSetCountryCodeAction(countryCode: String)
    fun onSetVatNumberAction(vatNumber: String)
    fun onSaveAction()
    fun onCancelAction()
    fun onSubscriptionAction()
    fun onRemoveAccountAction()
}
