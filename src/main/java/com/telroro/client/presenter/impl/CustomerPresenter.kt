/*
 * Shows and edits a customer's account and invoice details, a subscription summary and a
 * subscription button. On each resume, init loads the country list and the user info, and update
 * renders them. Edits go to a deep copy made on the first change and leave the loaded customer
 * untouched. save sends that copy; on success it re-renders from the returned customer, and on an
 * ApiRequestFailure it maps the validation errors onto the form fields. Cancel throws the copy
 * away, and removing the account sets a flag that forces a refresh on the next load.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.model.Customer
import com.telroro.client.view.SubscriptionWarning
import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.Urls
import com.telroro.client.deepCopy
import com.telroro.client.emptyIfNull
import com.telroro.client.model.DateTime
import com.telroro.client.model.Permission
import com.telroro.client.model.Response
import com.telroro.client.model.hasPermission
import com.telroro.client.presenter.ICustomerPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.api.ApiRequestFailure
import com.telroro.client.stripHtml
import com.telroro.client.view.CustomerView

/**
 * The subscription warning decides the button first. Expiry warnings give Renew and trial warnings
 * give Start. Any other warning, or none, gives Change for NORMAL customers and Start otherwise.
 * For example, a TRIAL customer with no warning gets Start.
 */
internal val Customer.subscriptionButtonType: SubscriptionButtonType
    get() = when (getSubscriptionWarning()) {
        SubscriptionWarning.Expired,
        SubscriptionWarning.ExpiresImminently,
        SubscriptionWarning.ExpiresSoon,
        -> SubscriptionButtonType.Renew

        SubscriptionWarning.TrialExpired,
        SubscriptionWarning.TrialExpiresImminently,
        SubscriptionWarning.TrialExpiresSoon,
        -> SubscriptionButtonType.Start

        else -> if (status == Customer.Status.NORMAL) {
            SubscriptionButtonType.Change
        } else {
            SubscriptionButtonType.Start
        }
    }

class CustomerPresenter(
    loggerFactory: LoggerFactory,
    view: CustomerView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    private val localSettingsRepository: LocalSettingsRepository
) : Presenter<CustomerView>(loggerFactory, view, strings, directoryRepository), ICustomerPresenter {

    /**
     * The last customer loaded or saved. It is the base for new edits and is restored on cancel.
     */
    private var customer: Customer? = null
    /**
     * Pending edits. It stays null until the first change and goes back to null after update or
     * cancel.
     */
    private var newCustomer: Customer? = null
    private var countries: List<ICustomerPresenter.Country> = emptyList()
    private var backendCountries: List<com.telroro.client.model.Country> = emptyList()

    private var forceRefreshOnNextResume: Boolean = false

    /**
     * Creates the edit copy only once, so successive field changes build up in one object. It
     * returns null while no customer is loaded, and modifyCustomer then drops the edit.
     */
    private fun copyCustomerIfNeeded(): Customer? {
        if (newCustomer == null) {
            newCustomer = customer?.deepCopy()
        }

        return newCustomer
    }

    private fun modifyCustomer(setter: (Customer) -> Unit) {
        copyCustomerIfNeeded()?.let(setter)
    }

    private suspend fun save() {
        view!!.clearErrors()

        // With no customer loaded nothing is saved. With a customer but no edits, an unchanged
        // copy is still sent.
        val customerToSave = copyCustomerIfNeeded() ?: return

        // The VAT number is cleared unless the country is known to be in the EU, which includes
        // the case where no country is set.
        if (customerToSave.invoiceInformation!!.country?.euCountry != true) {
            customerToSave.invoiceInformation!!.vatNumber = ""
        }

        try {
            val savedCustomer = callBackend {
                directoryRepository.saveCustomer(customerToSave)
            }
            view!!.showSuccessMessage(strings.customerSaveSuccess())
            update(savedCustomer)
        } catch (e: ApiRequestFailure) {
            handleValidationErrors(e.response)
            view?.showErrorMessage(strings.customerSaveFailed())
        }
    }

    override fun onResume() {
        super.onResume()

        // Everything is reloaded on each resume, which also throws away unsaved edits through
        // update.
        doLaunch {
            init()
        }
    }

    suspend fun init() {
        // The countries and the info are fetched inside one callBackend block, and the fields are
        // set before info returns.
        val info = callBackend {
            backendCountries = directoryRepository.listCountries()
            countries = backendCountries.toViewCountries()
            directoryRepository.info(forceRefreshOnNextResume)
        }

        // The flag is cleared only after the load returns, so a refresh requested by
        // onRemoveAccountAction applies to one load.
        forceRefreshOnNextResume = false

        // The remove-account control is shown only to users with the EditCustomerInfo permission.
        view!!.setRemoveAccountVisible(info.user!!.hasPermission(Permission.EditCustomerInfo))
        update(info.user!!.customer!!)
    }

    fun update(customer: Customer) {
        this.customer = customer
        newCustomer = null

        val invoiceInfo = customer.invoiceInformation!!
        val type = customer.typeDisplayName ?: if (customer.type == "plus") strings.customerTypePlus()
        else strings.customerTypeBasic()
        // An accountLimit of 0 or 1 uses the single-address wording.
        val addresses = if (customer.accountLimit <= 1) {
            strings.subscriptionInfoOneAddress()
        } else {
            strings.subscriptionInfoManyAddresses(customer.accountLimit)
        }

        val hasPaymentProvider = customer.paymentMethod?.provider != null

        // Without an expiry date the date is estimated as 14 days after signup, or 14 days from
        // now without a signup time. Signing up on the 1st gives an expiry on the 15th.
        val expireDate = customer.expireDate ?: (customer.signupTime ?: DateTime.now()).plusDays(14)
        val expireYMD = expireDate.toLongDateString()

        val statusText = when (customer.status!!) {
            Customer.Status.TRIAL -> strings.subscriptionInfoTrialPeriod(type, addresses, expireYMD)
            // Only NORMAL customers with recurring payments allowed and a payment provider get the
            // renewal wording. All other NORMAL customers get the expiry wording.
            Customer.Status.NORMAL -> if (customer.recurringPaymentsAllowed && hasPaymentProvider) {
                strings.subscriptionInfoWillRenew(type, addresses, expireYMD)
            }
            else {
                strings.subscriptionInfoExpires(type, addresses, expireYMD)
            }
            Customer.Status.EXPIRED -> strings.subscriptionInfoExpired(type, expireYMD)
        }

        val subscriptionLabelText = when (customer.subscriptionButtonType) {
            SubscriptionButtonType.Renew -> strings.subscriptionInfoRenewSubscription()
            SubscriptionButtonType.Change -> strings.subscriptionInfoChangeSubscription()
            SubscriptionButtonType.Start -> strings.subscriptionInfoStartSubscription()
        }

        val view = view!!
        view.beginUpdates()

        // endUpdates runs in finally, so the view's batch is closed even if a setter throws.
        try {
            view.setCountries(countries)

            view.setCompanyName(customer.name.emptyIfNull())
            view.setCustomerNumber(customer.customerNumber)

            view.setContactFirstName(invoiceInfo.contactFirstName.emptyIfNull())
            view.setContactLastName(invoiceInfo.contactLastName.emptyIfNull())
            view.setContactEmail(invoiceInfo.contactEmail.emptyIfNull())
            view.setContactPersonVisible(customer.multiUser)

            view.setAddressLine1(invoiceInfo.addressLine1.emptyIfNull())
            view.setAddressLine2(invoiceInfo.addressLine2.emptyIfNull())
            view.setPostcode(invoiceInfo.postcode.emptyIfNull())
            view.setCity(invoiceInfo.city.emptyIfNull())
            view.setState(invoiceInfo.state.emptyIfNull())

            view.setCountryCode(invoiceInfo.country?.code.emptyIfNull())
            view.setVatNumber(invoiceInfo.vatNumber.emptyIfNull())
            // The VAT field is shown for EU countries and also when no country is set.
            view.setVatNumberVisible(invoiceInfo.country?.euCountry ?: true)

            view.setStatusText(statusText)
            view.setSubscriptionLabel(subscriptionLabelText)
        } finally {
            view.endUpdates()
        }
    }

    override fun onSetCompanyNameAction(companyName: String) = modifyCustomer { it.name = companyName }
    override fun onSetContactEmailAction(email: String) = modifyCustomer { it.invoiceInformation!!.contactEmail = email }
    override fun onSetContactFirstNameAction(firstName: String) = modifyCustomer { it.invoiceInformation!!.contactFirstName = firstName }
    override fun onSetContactLastNameAction(lastName: String) = modifyCustomer { it.invoiceInformation!!.contactLastName = lastName }
    override fun onSetAddressLine1Action(addressLine1: String) = modifyCustomer { it.invoiceInformation!!.addressLine1 = addressLine1 }
    override fun onSetAddressLine2Action(addressLine2: String) = modifyCustomer { it.invoiceInformation!!.addressLine2 = addressLine2 }
    override fun onSetPostcodeAction(postcode: String) = modifyCustomer { it.invoiceInformation!!.postcode = postcode }
    override fun onSetCityAction(city: String) = modifyCustomer { it.invoiceInformation!!.city = city }
    override fun onSetStateAction(state: String) = modifyCustomer { it.invoiceInformation!!.state = state }

    override fun onSetCountryCodeAction(countryCode: String) {
        // Codes missing from the loaded country list are ignored: neither the customer nor the
        // view changes.
        val c = backendCountries.firstOrNull { it.code == countryCode }
        if (c != null) {
            modifyCustomer { it.invoiceInformation!!.country = c }
            view!!.setVatNumberVisible(c.euCountry)
        }
    }

    override fun onSetVatNumberAction(vatNumber: String) = modifyCustomer { it.invoiceInformation!!.vatNumber = vatNumber }

    private fun handleValidationErrors(response: Response) {
        view?.apply {
            // distinctBy keeps only the first error for each field name. The when below takes the
            // first substring match, so the order of its branches decides which setter handles a
            // name that contains several of these words. Names matching none are dropped. For
            // example, an error named "invoiceInformation.city" goes to setCityError.
            response.errors.distinctBy { it.name }.forEach {
                val message = it.message.stripHtml()

                when {
                    it.name.contains("contactEmail") -> setContactEmailError(message)
                    it.name.contains("contactFirstName") -> setContactFirstNameError(message)
                    it.name.contains("contactLastName") -> setContactLastNameError(message)
                    it.name.contains("name") -> setCompanyNameError(message)
                    it.name.contains("addressLine1") -> setAddressLine1Error(message)
                    it.name.contains("addressLine2") -> setAddressLine2Error(message)
                    it.name.contains("postcode") -> setPostcodeError(message)
                    it.name.contains("city") -> setCityError(message)
                    it.name.contains("state") -> setStateError(message)
                    it.name.contains("country") -> setCountryCodeError(message)
                    it.name.contains("vatNumber") -> setVatNumberError(message)
                }
            }
        }
    }

    override fun onSaveAction() {
        doLaunch { onSaveActionAsync() }
    }

    suspend fun onSaveActionAsync() {
        save()
    }

    override fun onCancelAction() {
        // Clearing the copy and re-rendering the last loaded customer restores every field the
        // user changed.
        newCustomer = null
        customer?.let { update(it) }
    }

    override fun onSubscriptionAction() {
        val auth = localSettingsRepository.credentials!!.auth!!
        val customer = customer!!
        // The button type is derived the same way as in update, so the URL matches the label the
        // user saw. This requires stored credentials and a loaded customer.
        val subscriptionUrl = when (customer.subscriptionButtonType) {
            SubscriptionButtonType.Renew -> Urls.renewSubscriptionUrl(auth)
            SubscriptionButtonType.Change -> Urls.changeSubscriptionUrl(auth)
            SubscriptionButtonType.Start -> Urls.startSubscriptionUrl(auth)
        }
        view!!.navigateToSubscriptionView(subscriptionUrl)
    }

    override fun onRemoveAccountAction() {
        log.info { "User is about to remove the account" }
        // The next resume passes true to directoryRepository.info, so the account state shown
        // after the removal page is fetched again.
        forceRefreshOnNextResume = true

        val auth = localSettingsRepository.credentials!!.auth!!
        view!!.navigateToRemoveAccountView(Urls.removeAccountUrl(auth))
    }
}
