/*
 * Supplies the user-facing messages the shared code asks for through the Strings interface by
 * looking each one up in the Android string resources of the given Context. Each override maps to
 * one resource id and passes its arguments on as format arguments. The resource text therefore
 * decides the wording, the translation and where each value appears.
 */
package com.telroro.client.android

import android.content.Context

import androidx.annotation.StringRes

import com.telroro.client.Strings

/**
 * Nothing is cached, so every call resolves against the Context's current resources and
 * configuration, such as its locale.
 */
class AndroidStrings(private val context: Context) : Strings {
    /**
     * Forwards to the formatting overload of Context.getString, spreading args into the resource's
     * placeholders in order. Even argument-free messages go through this overload, so a literal
     * percent sign in any resource used here must be written as %%. Extra arguments are ignored. A
     * placeholder with no matching argument throws MissingFormatArgumentException.
     */
    private fun get(@StringRes key: Int, vararg args: Any) = context.getString(key, *args)

    /**
     * The email is the single format argument, so the resource's first placeholder receives it.
     */
    override fun signUpSuccessful(email: String) = get(R.string.sign_up_successful, email)
    override fun signUpFailed(email: String) = get(R.string.sign_up_failed, email)
    /**
     * Unlike the success message below, the failure text takes no email.
     */
    override fun signInFailed() = get(R.string.general_sign_in_failed)

    /**
     * The success text is taken from a general resource shared under a "general_" id, not a
     * sign-in specific one.
     */
    override fun signInSuccessful(email: String) = get(R.string.general_signed_in_as, email)

    override fun signUpActivateSuccessful() = get(R.string.sign_up_activate_successful)

    override fun signUpActivateNewCodeSent() = get(R.string.sign_up_activate_new_code_sent)

    override fun signOutSuccessful() = get(R.string.general_signed_out)

    /**
     * The validation texts here take no arguments; they do not echo the rejected value.
     */
    override fun invalidEmailAddress() = get(R.string.general_invalid_email_address)

    override fun missingRequiredField() = get(R.string.general_missing_required_field)

    override fun generalBackendFailure() = get(R.string.general_backend_failure)

    override fun accountGuessHostFailed() = get(R.string.account_guess_host_failed)

    override fun accountGuessUsernameFailed() = get(R.string.account_guess_username_failed)

    /**
     * Each account error kind has its own resource, so the callers' choice of method alone decides
     * which text appears.
     */
    override fun accountErrorConnectionLost() = get(R.string.account_error_connection_lost)

    override fun accountErrorConnectionRefused() = get(R.string.account_error_connection_refused)

    override fun accountErrorAuthentication() = get(R.string.account_error_authentication)

    override fun accountErrorConnection() = get(R.string.account_error_connection)

    override fun accountErrorUnknown() = get(R.string.account_error_unknown)

    override fun accountErrorLocked() = get(R.string.account_error_locked)

    /**
     * The domain is the only argument; where it sits in the sentence is up to the resource.
     */
    override fun accountErrorDomainMxNotConfigured(domain: String) = get(R.string.account_error_mx_not_configured, domain)

    /**
     * Each status comes as a Short and a Long resource, so the two variants can be worded
     * independently.
     */
    override fun accountStatusErrorShort() = get(R.string.account_status_error_short)

    override fun accountStatusErrorLong() = get(R.string.account_status_error_long)

    override fun accountStatusNeverAccessed() = get(R.string.account_status_never_accessed)

    override fun accountTypeSmtpNotEditable() = get(R.string.account_smtp_not_editable)

    override fun accountStatusOkShort() = get(R.string.account_status_ok_short)

    override fun accountStatusOkLong() = get(R.string.account_status_ok_long)

    /**
     * The add, update and remove texts for accounts and listed addresses all pass only the email
     * as their argument.
     */
    override fun accountAddFailed(email: String) = get(R.string.account_add_failed, email)

    override fun accountAddSuccess(email: String) = get(R.string.account_add_success, email)

    override fun accountStatusPausedShort() = get(R.string.account_status_paused_short)

    override fun accountStatusPausedLong() = get(R.string.account_status_paused_long)

    override fun accountStatusPendingShort() = get(R.string.account_status_pending_short)

    override fun accountStatusPendingLong() = get(R.string.account_status_pending_long)

    override fun accountUpdateFailed(email: String) = get(R.string.account_update_failed, email)

    override fun accountUpdateSuccess(email: String) = get(R.string.account_update_success, email)

    override fun accountStatusWarningShort() = get(R.string.account_status_warning_short)

    override fun accountStatusWarningLong() = get(R.string.account_status_warning_long)

    /**
     * The provider name is passed through exactly as given.
     */
    override fun accountStatusWarningOauth2TokenLong(provider: String) = get(R.string.account_status_warning_oauth2_token_long, provider)

    override fun accountCountLimitReached() = get(R.string.account_count_limit_reached)

    override fun refreshDone() = get(R.string.account_refresh_done)

    override fun accountErrorOauth2TokenErrorOauth2NotSupported(provider: String) = get(R.string.account_error_oauth2_token_error_oauth2_not_supported, provider)

    /**
     * The argument order is the provider first and the message second. The resource's placeholders
     * must follow that order unless they use positional indexes such as %2$s.
     */
    override fun accountErrorOauth2TokenErrorWithDescription(provider: String, message: String) = get(R.string.account_error_oauth2_token_error_with_description, provider, message)

    override fun accountErrorOauth2TokenErrorUnknownDescription(provider: String) = get(R.string.account_error_oauth2_token_error_unknown_description, provider)

    /**
     * The subscription action labels in this group take no arguments.
     */
    override fun subscriptionInfoRenewSubscription() = get(R.string.customer_renew_subscription)

    override fun listedAddressAddSuccess(email: String): String = get(R.string.listed_address_add_success, email)

    override fun listedAddressAddFailed(email: String): String = get(R.string.listed_address_add_failed, email)

    override fun listedAddressRemoveSuccess(email: String): String = get(R.string.listed_address_remove_success, email)

    override fun listedAddressRemoveFailed(email: String): String = get(R.string.listed_address_remove_failed, email)

    override fun listedAddressUpdateSuccess(email: String): String = get(R.string.listed_address_update_success, email)

    override fun listedAddressUpdateFailed(email: String): String = get(R.string.listed_address_update_failed, email)

    override fun subscriptionInfoStartSubscription(): String = get(R.string.customer_start_subscription)

    override fun subscriptionInfoChangeSubscription(): String = get(R.string.customer_change_subscription)

    /**
     * All three values arrive already formatted as strings, in the order customer type, number of
     * addresses, expiry date. The will-renew and trial-period messages below use the same order.
     */
    override fun subscriptionInfoExpires(customerType: String, numberOfAddresses: String, expireDate: String) = get(R.string.customer_expires, customerType, numberOfAddresses, expireDate)

    override fun subscriptionInfoWillRenew(customerType: String, numberOfAddresses: String, expireDate: String) = get(R.string.customer_will_renew, customerType, numberOfAddresses, expireDate)

    override fun subscriptionInfoTrialPeriod(customerType: String, numberOfAddresses: String, expireDate: String) = get(R.string.customer_trial_period, customerType, numberOfAddresses, expireDate)

    /**
     * Takes only two arguments, because the expired text carries no address count.
     */
    override fun subscriptionInfoExpired(customerType: String, expireDate: String) = get(R.string.customer_expired, customerType, expireDate)

    /**
     * This goes through getString, not a plurals resource, so the wording does not change with
     * accountLimit. The Int needs a placeholder that accepts an integer, such as %d or %s.
     */
    override fun subscriptionInfoManyAddresses(accountLimit: Int) = get(R.string.customer_many_addresses, accountLimit)

    override fun subscriptionInfoOneAddress() = get(R.string.customer_one_address)

    /**
     * The customer type names are plain labels, likely the customerType values passed into the
     * subscription texts above.
     */
    override fun customerTypeBasic() = get(R.string.customer_type_basic)

    override fun customerTypePlus() = get(R.string.customer_type_plus)

    override fun customerSaveFailed() = get(R.string.customer_save_failed)

    override fun customerSaveSuccess() = get(R.string.customer_save_success)

    override fun userSaveSuccess() = get(R.string.user_save_success)

    override fun userSaveFailed() = get(R.string.user_save_failed)

    /**
     * The "one message" texts take no count; they are fixed singular messages.
     */
    override fun messagesOneMessageReported() = get(R.string.messages_one_message_reported)

    override fun messagesOneMessageReleased() = get(R.string.messages_one_message_released)

    override fun messagesOneMessageUndeleted() = get(R.string.messages_one_message_undeleted)

    override fun messagesOneMessageDeleted() = get(R.string.messages_one_message_deleted)

    /**
     * Section titles are also used as the sectionTitle argument of the empty-section messages at
     * the end.
     */
    override fun messagesAllowedSectionTitle() = get(R.string.messages_allowed_section_title)

    override fun messagesBlockedSectionTitle() = get(R.string.messages_blocked_section_title)

    /**
     * Each OAuth2 failure text takes only the provider name.
     */
    override fun oauth2LoginFailed(provider: String) = get(R.string.oauth2_login_failed, provider)

    override fun oauth2AuthenticationFailedOrInterrupted(provider: String) = get(R.string.oauth2_authentication_failed_or_interrupted, provider)

    override fun oauth2AuthenticationTemporaryFailure(provider: String) = get(R.string.oauth2_authentication_temporary_failure, provider)

    /**
     * Payment outcome texts take no arguments.
     */
    override fun subscriptionPaymentCancelled() = get(R.string.subscription_payment_cancelled)

    override fun subscriptionPaymentUnknownPermanentFailure() = get(R.string.subscription_payment_unknown_permanent_failure)

    override fun subscriptionPaymentTemporaryFailure() = get(R.string.subscription_payment_temporary_failure)

    override fun subscriptionPaymentSuccessful() = get(R.string.subscription_payment_successful)

    /**
     * The group titles are fixed words and involve no date formatting.
     */
    override fun messagesTodayGroupTitle() = get(R.string.messages_today_group_title)

    override fun messagesYesterdayGroupTitle() = get(R.string.messages_yesterday_group_title)

    /**
     * Both values are Ints, passed position first and total second; the third of ten messages
     * passes 3 and 10.
     */
    override fun messagesMessageViewerNavigationTitle(currentPosition: Int, total: Int) = get(R.string.messages_message_viewer_navigation_title, currentPosition, total)

    /**
     * The section title comes before the email in the argument order.
     */
    override fun messagesEmptyForCurrentAccountSuccess(sectionTitle: String, email: String) = get(R.string.messages_empty_for_current_account_success, sectionTitle, email)

    /**
     * Only the section title is passed, because this text covers all accounts rather than one.
     */
    override fun messagesEmptyForAllAccountsDone(sectionTitle: String) = get(R.string.messages_empty_for_all_accounts_done, sectionTitle)

}
