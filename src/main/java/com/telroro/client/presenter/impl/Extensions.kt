/*
 * Turns model objects (accounts, countries, message classifications) into the types the views and
 * presenter interfaces use, and back for classifications. It also derives the subscription and
 * filtering warnings shown to the user from customer and account state. Presenters call these
 * after loading data from the backend.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.model.Account
import com.telroro.client.model.Country
import com.telroro.client.model.Customer
import com.telroro.client.model.DateTime
import com.telroro.client.model.MessageInfo
import com.telroro.client.model.isExpiring
import com.telroro.client.presenter.ICustomerPresenter
import com.telroro.client.view.FilteringWarning
import com.telroro.client.view.MessagesView
import com.telroro.client.view.NavigationView
import com.telroro.client.view.SubscriptionWarning

/**
 * Throws if id is null. The label falls back from email to description to "?", and the protocol
 * defaults to "SMTP". Status is mapped by enum constant name, so valueOf throws
 * IllegalArgumentException if the view enum lacks a constant with the same name.
 */
fun Account.toViewAccount() = NavigationView.Account(
    id!!,
    email ?: description ?: "?",
    server?.protocol ?: "SMTP",
    NavigationView.Account.Status.valueOf(status.name),
    suspended
)

/**
 * sorted() uses the natural ordering that NavigationView.Account defines.
 */
fun List<Account>.toViewAccounts() = map { it.toViewAccount() }.sorted()

/**
 * Both code and name must be non-null, or this throws.
 */
fun Country.toViewCountry() = ICustomerPresenter.Country(code!!, name!!)

fun List<Country>.toViewCountries() = map { it.toViewCountry() }

/**
 * This is an exhaustive expression-bodied when, so a new constant in either enum stops compilation
 * until it is mapped here.
 */
fun MessagesView.Message.Classification.toModelClassification() = when (this) {
    MessagesView.Message.Classification.Ok -> MessageInfo.Classification.Ok
    MessagesView.Message.Classification.Spam -> MessageInfo.Classification.Spam
    MessagesView.Message.Classification.Newsletter -> MessageInfo.Classification.Newsletter
    MessagesView.Message.Classification.Virus -> MessageInfo.Classification.Virus
}

fun MessageInfo.Classification.toViewClassification() = when (this) {
    MessageInfo.Classification.Ok -> MessagesView.Message.Classification.Ok
    MessageInfo.Classification.Spam -> MessagesView.Message.Classification.Spam
    MessageInfo.Classification.Newsletter -> MessagesView.Message.Classification.Newsletter
    MessageInfo.Classification.Virus -> MessagesView.Message.Classification.Virus
}

/**
 * Missing signup time counts as now, and missing expiry as signup plus 14 days. Trial covers TRIAL
 * status, or EXPIRED where expireDate.diffDays(signupTime) is at most 28. For example, a value of
 * 20 gives TrialExpired. Branches are checked in order, so expiry outranks suspension. The "soon"
 * warning is skipped when renewal goes through the app store or a payment provider.
 */
fun Customer.getSubscriptionWarning(): SubscriptionWarning {
    val signupTime = signupTime ?: DateTime.now()
    val expireDate = expireDate ?: signupTime.plusDays(14)
    val hasPaymentProvider = invoiceInformation != null && recurringPaymentsAllowed && paymentMethod?.provider != null
    val expiresSoon = expireDate.diffDays(DateTime.now()) < 4
    val trial = status == Customer.Status.TRIAL || (status == Customer.Status.EXPIRED && expireDate.diffDays(signupTime) <= 28)
    val isSubscriptionManagedViaAppStore = storeKitPaymentActive
    return when {
        status == Customer.Status.EXPIRED -> if (trial) SubscriptionWarning.TrialExpired else SubscriptionWarning.Expired
        suspended -> SubscriptionWarning.Suspended
        expireDate < DateTime.now() -> if (trial) SubscriptionWarning.TrialExpiresImminently else SubscriptionWarning.ExpiresImminently
        expiresSoon && !isSubscriptionManagedViaAppStore && !hasPaymentProvider -> if (trial) SubscriptionWarning.TrialExpiresSoon else SubscriptionWarning.ExpiresSoon
        paymentMethod?.isExpiring() == true -> SubscriptionWarning.PaymentMethodUpdateRequired
        else -> SubscriptionWarning.None
    }
}

/**
 * A Warning status only counts as a pause when the account is suspended and auto-fetching is Ok or
 * Pending. Any other status still fails if legacyProviderId is set.
 */
fun Account.getFilteringWarning() = when (status) {
    Account.AccountStatus.Error -> FilteringWarning.NotWorking
    Account.AccountStatus.Warning -> if (suspended && (autoFetcherStatus == Account.AutoFetcherStatus.Ok || autoFetcherStatus == Account.AutoFetcherStatus.Pending)) FilteringWarning.PausedForSomeTime else FilteringWarning.NotWorking
    else -> if (legacyProviderId != null) FilteringWarning.NotWorking else FilteringWarning.None
}
