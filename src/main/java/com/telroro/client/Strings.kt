/*
 * Declares each user-facing message the client shows as a method that returns a String, and an
 * implementing class supplies the wording. The methods fall into groups for messages, sign-in and
 * sign-up, accounts, listed addresses, subscriptions and account status. Any value a message
 * needs, such as an email, provider, domain or count, is passed in as an argument.
 */
package com.telroro.client

/**
 * No method has a default body, so any method added here must also be added to every
 * implementation.
 */
interface Strings {
    fun messagesEmptyForCurrentAccountSuccess(sectionTitle: String, email: String): String
    fun messagesEmptyForAllAccountsDone(sectionTitle: String): String
    fun messagesOneMessageDeleted(): String
    fun messagesOneMessageUndeleted(): String
    fun messagesOneMessageReported(): String
    fun messagesOneMessageReleased(): String
    fun messagesBlockedSectionTitle(): String
    fun messagesAllowedSectionTitle(): String
    /**
     * The interface fixes neither the base of currentPosition nor any bound against total.
     */
    fun messagesMessageViewerNavigationTitle(currentPosition: Int, total: Int): String

    fun refreshDone(): String
    fun signInFailed(): String
    fun signInSuccessful(email: String): String
    fun signUpFailed(email: String): String
    fun signUpActivateNewCodeSent(): String
    fun signUpActivateSuccessful(): String
    fun signUpSuccessful(email: String): String
    fun signOutSuccessful(): String
    fun accountAddSuccess(email: String): String
    fun accountAddFailed(email: String): String
    fun accountUpdateSuccess(email: String): String
    fun accountUpdateFailed(email: String): String
    fun customerSaveSuccess(): String
    fun customerSaveFailed(): String
    fun userSaveSuccess(): String
    fun userSaveFailed(): String
    fun listedAddressAddSuccess(email: String): String
    fun listedAddressAddFailed(email: String): String
    fun listedAddressUpdateSuccess(email: String): String
    fun listedAddressUpdateFailed(email: String): String
    fun listedAddressRemoveSuccess(email: String): String
    fun listedAddressRemoveFailed(email: String): String
    fun subscriptionPaymentSuccessful(): String
    fun subscriptionPaymentCancelled(): String
    fun subscriptionPaymentTemporaryFailure(): String
    fun subscriptionPaymentUnknownPermanentFailure(): String
    /**
     * Each status has a short and a long form, and Ok, Paused, Pending, Warning and Error are
     * covered in both.
     */
    fun accountStatusOkShort(): String
    fun accountStatusPausedShort(): String
    fun accountStatusPendingShort(): String
    fun accountStatusWarningShort(): String
    fun accountStatusErrorShort(): String
    fun accountStatusOkLong(): String
    fun accountStatusPausedLong(): String
    fun accountStatusPendingLong(): String
    fun accountStatusWarningLong(): String
    /**
     * OAuth2-specific warning variant with no short counterpart; it takes the provider string.
     */
    fun accountStatusWarningOauth2TokenLong(provider: String): String
    fun accountStatusErrorLong(): String
    fun accountStatusNeverAccessed(): String
    fun accountCountLimitReached(): String
    fun accountErrorUnknown(): String
    fun accountErrorAuthentication(): String
    fun accountErrorConnectionRefused(): String
    fun accountErrorConnectionLost(): String
    fun accountErrorConnection(): String
    fun accountErrorLocked(): String
    /**
     * Takes the domain alone rather than a full address.
     */
    fun accountErrorDomainMxNotConfigured(domain: String): String
    fun accountErrorOauth2TokenErrorUnknownDescription(provider: String): String
    fun accountErrorOauth2TokenErrorWithDescription(provider: String, message: String): String
    fun accountErrorOauth2TokenErrorOauth2NotSupported(provider: String): String
    fun oauth2AuthenticationFailedOrInterrupted(provider: String): String
    fun oauth2LoginFailed(provider: String): String
    fun oauth2AuthenticationTemporaryFailure(provider: String): String
    /**
     * numberOfAddresses is a String, not an Int, so the count arrives already formatted, unlike
     * accountLimit in subscriptionInfoManyAddresses.
     */
    fun subscriptionInfoWillRenew(
        customerType: String,
        numberOfAddresses: String,
        expireDate: String
    ): String

    fun subscriptionInfoExpires(
        customerType: String,
        numberOfAddresses: String,
        expireDate: String
    ): String

    /**
     * Unlike the will-renew, expires and trial variants, this takes no address count.
     */
    fun subscriptionInfoExpired(customerType: String, expireDate: String): String
    fun subscriptionInfoStartSubscription(): String
    fun subscriptionInfoRenewSubscription(): String
    fun subscriptionInfoChangeSubscription(): String
    fun subscriptionInfoTrialPeriod(
        customerType: String,
        numberOfAddresses: String,
        expireDate: String
    ): String

    fun subscriptionInfoOneAddress(): String
    /**
     * Takes the limit as an Int, leaving number formatting to the implementation; a separate
     * method covers the single-address case.
     */
    fun subscriptionInfoManyAddresses(accountLimit: Int): String
    fun invalidEmailAddress(): String
    fun customerTypeBasic(): String
    fun customerTypePlus(): String
    fun generalBackendFailure(): String
    fun missingRequiredField(): String
    fun accountGuessUsernameFailed(): String
    fun accountGuessHostFailed(): String
    fun accountTypeSmtpNotEditable(): String
    /**
     * Group titles for messages dated today and yesterday.
     */
    fun messagesTodayGroupTitle(): String
    fun messagesYesterdayGroupTitle(): String
}
