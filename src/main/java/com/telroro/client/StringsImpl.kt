/*
 * Implements Strings by mapping each user-facing message to a fixed translation key and resolving
 * it through the injected I18Next instance. Every override delegates to the private get, which
 * receives the method's parameters in declaration order as positional arguments. get does a plain
 * lookup when there are no arguments. When there are arguments, it looks the key up with an
 * SPrintF operation. A missing translation becomes a thrown Error. The class keeps no state beyond
 * the I18Next reference, so each call asks i18n afresh and nothing is cached here.
 */
package com.telroro.client

import com.telroro.i18next.I18Next
import com.telroro.i18next.Operation
import com.telroro.i18next.SPrintF

class StringsImpl(private val i18n: I18Next) : Strings {

    /**
     * Dispatches on args.count(). With zero arguments, the key goes straight to t. Otherwise the
     * arguments are spread into SPrintF and passed to t as the operation that fills the
     * translation positionally. Either branch may yield null, and the elvis turns that into an
     * Error naming the key. For example, a missing 'user.save_failed' throws Error("Translation
     * for key 'user.save_failed' not found"). Because Error is not an Exception subclass, catch
     * (e: Exception) handlers will not intercept it.
     */
    private fun get(key: String, vararg args: Any): String = when (args.count()) {
        // Keys reached without arguments get no SPrintF operation, so their translations cannot
        // rely on positional values.
        0 -> i18n.t(key)
        else -> i18n.t(key, SPrintF(*args) as Operation)
    } ?: throw Error("Translation for key '$key' not found")

    /**
     * Keys are dot-separated paths, and most mirror the method name. Some do not, such as
     * refreshDone, signInSuccessful and the subscriptionInfo group. When editing translations,
     * search by the key string rather than the method name.
     */
    override fun accountAddFailed(email: String): String = get("account.add_failed", email)
    override fun accountAddSuccess(email: String): String = get("account.add_success", email)
    override fun accountCountLimitReached(): String = get("account.count_limit_reached")
    override fun accountErrorAuthentication(): String = get("account.error.authentication")
    override fun accountErrorConnection(): String = get("account.error.connection")
    override fun accountErrorConnectionLost(): String = get("account.error.connection_lost")
    override fun accountErrorConnectionRefused(): String = get("account.error.connection_refused")
    /**
     * The key drops the "domain" part of the method name and sits directly under account.error.
     */
    override fun accountErrorDomainMxNotConfigured(domain: String): String = get("account.error.mx_not_configured", domain)
    override fun accountErrorLocked(): String = get("account.error.locked")
    override fun accountErrorOauth2TokenErrorOauth2NotSupported(provider: String): String = get("account.error.oauth2_token_error.oauth2_not_supported", provider)
    override fun accountErrorOauth2TokenErrorUnknownDescription(provider: String): String = get("account.error.oauth2_token_error.unknown_description", provider)
    /**
     * provider fills the first positional slot and message the second. Swapping the parameters
     * here would swap them in the rendered text.
     */
    override fun accountErrorOauth2TokenErrorWithDescription(provider: String, message: String): String = get("account.error.oauth2_token_error.with_description", provider, message)
    override fun accountErrorUnknown(): String = get("account.error.unknown")
    override fun accountGuessHostFailed(): String = get("account.guess_host_failed")
    override fun accountGuessUsernameFailed(): String = get("account.guess_username_failed")
    override fun accountStatusErrorLong(): String = get("account.status.error_long")
    override fun accountStatusErrorShort(): String = get("account.status.error_short")
    override fun accountStatusNeverAccessed(): String = get("account.status.never_accessed")
    override fun accountStatusOkLong(): String = get("account.status.ok_long")
    override fun accountStatusOkShort(): String = get("account.status.ok_short")
    override fun accountStatusPausedLong(): String = get("account.status.paused_long")
    override fun accountStatusPausedShort(): String = get("account.status.paused_short")
    override fun accountStatusPendingLong(): String = get("account.status.pending_long")
    override fun accountStatusPendingShort(): String = get("account.status.pending_short")
    override fun accountStatusWarningLong(): String = get("account.status.warning_long")
    override fun accountStatusWarningOauth2TokenLong(provider: String): String = get("account.status.warning_oauth2_token_long", provider)
    override fun accountStatusWarningShort(): String = get("account.status.warning_short")
    /**
     * The key is account.smtp_not_editable, without the "type" segment the method name suggests.
     */
    override fun accountTypeSmtpNotEditable(): String = get("account.smtp_not_editable")
    override fun accountUpdateFailed(email: String): String = get("account.update_failed", email)
    override fun accountUpdateSuccess(email: String): String = get("account.update_success", email)
    override fun customerSaveFailed(): String = get("customer.save_failed")
    override fun customerSaveSuccess(): String = get("customer.save_success")
    override fun customerTypeBasic(): String = get("customer.type_basic")
    override fun customerTypePlus(): String = get("customer.type_plus")
    override fun generalBackendFailure(): String = get("general.backend_failure")
    override fun invalidEmailAddress(): String = get("general.invalid_email_address")
    override fun listedAddressAddFailed(email: String): String = get("listed_address.add_failed", email)
    override fun listedAddressAddSuccess(email: String): String = get("listed_address.add_success", email)
    override fun listedAddressRemoveFailed(email: String): String = get("listed_address.remove_failed", email)
    override fun listedAddressRemoveSuccess(email: String): String = get("listed_address.remove_success", email)
    override fun listedAddressUpdateFailed(email: String): String = get("listed_address.update_failed", email)
    override fun listedAddressUpdateSuccess(email: String): String = get("listed_address.update_success", email)
    override fun messagesAllowedSectionTitle(): String = get("messages.allowed_section_title")
    override fun messagesBlockedSectionTitle(): String = get("messages.blocked_section_title")
    override fun messagesEmptyForAllAccountsDone(sectionTitle: String): String = get("messages.empty_for_all_accounts_done", sectionTitle)
    /**
     * Argument order is sectionTitle then email, and the translation's placeholders must follow
     * that order.
     */
    override fun messagesEmptyForCurrentAccountSuccess(sectionTitle: String, email: String): String = get("messages.empty_for_current_account_success", sectionTitle, email)
    /**
     * The Ints are boxed to Any, and the template decides their formatting. For example, (3, 10)
     * becomes SPrintF(3, 10) for the navigation title.
     */
    override fun messagesMessageViewerNavigationTitle(currentPosition: Int, total: Int): String = get("messages.message_viewer_navigation_title", currentPosition, total)
    override fun messagesOneMessageDeleted(): String = get("messages.one_message_deleted")
    override fun messagesOneMessageReleased(): String = get("messages.one_message_released")
    override fun messagesOneMessageReported(): String = get("messages.one_message_reported")
    override fun messagesOneMessageUndeleted(): String = get("messages.one_message_undeleted")
    override fun messagesTodayGroupTitle(): String = get("messages.today_group_title")
    override fun messagesYesterdayGroupTitle(): String = get("messages.yesterday_group_title")
    /**
     * missingRequiredField and invalidEmailAddress both resolve under the general namespace.
     */
    override fun missingRequiredField(): String = get("general.missing_required_field")
    override fun oauth2AuthenticationFailedOrInterrupted(provider: String): String = get("oauth2.authentication_failed_or_interrupted", provider)
    override fun oauth2AuthenticationTemporaryFailure(provider: String): String = get("oauth2.authentication_temporary_failure", provider)
    override fun oauth2LoginFailed(provider: String): String = get("oauth2.login_failed", provider)
    /**
     * refreshDone resolves under account, not general.
     */
    override fun refreshDone(): String = get("account.refresh_done")
    override fun signInFailed(): String = get("general.sign_in_failed")
    /**
     * The key is general.signed_in_as, and the email is its only positional argument.
     */
    override fun signInSuccessful(email: String): String = get("general.signed_in_as", email)
    override fun signOutSuccessful(): String = get("general.signed_out")
    override fun signUpActivateNewCodeSent(): String = get("sign_up.activate.new_code_sent")
    override fun signUpActivateSuccessful(): String = get("sign_up.activate.successful")
    override fun signUpFailed(email: String): String = get("sign_up.failed", email)
    override fun signUpSuccessful(email: String): String = get("sign_up.successful", email)
    /**
     * Every subscriptionInfo method looks up a key under customer, not subscription.
     */
    override fun subscriptionInfoChangeSubscription(): String = get("customer.change_subscription")
    override fun subscriptionInfoExpired(customerType: String, expireDate: String): String = get("customer.expired", customerType, expireDate)
    /**
     * Here numberOfAddresses is already a String, while subscriptionInfoManyAddresses takes an
     * Int. The three values fill the slots in the order customerType, numberOfAddresses,
     * expireDate.
     */
    override fun subscriptionInfoExpires(customerType: String, numberOfAddresses: String, expireDate: String): String = get("customer.expires", customerType, numberOfAddresses, expireDate)
    /**
     * A single Int argument still takes the SPrintF branch. For example, accountLimit 5 becomes
     * SPrintF(5).
     */
    override fun subscriptionInfoManyAddresses(accountLimit: Int): String = get("customer.many_addresses", accountLimit)
    override fun subscriptionInfoOneAddress(): String = get("customer.one_address")
    override fun subscriptionInfoRenewSubscription(): String = get("customer.renew_subscription")
    override fun subscriptionInfoStartSubscription(): String = get("customer.start_subscription")
    override fun subscriptionInfoTrialPeriod(customerType: String, numberOfAddresses: String, expireDate: String): String = get("customer.trial_period", customerType, numberOfAddresses, expireDate)
    override fun subscriptionInfoWillRenew(customerType: String, numberOfAddresses: String, expireDate: String): String = get("customer.will_renew", customerType, numberOfAddresses, expireDate)
    /**
     * Payment outcome messages use the subscription.payment namespace, separate from the customer
     * keys used by subscriptionInfo.
     */
    override fun subscriptionPaymentCancelled(): String = get("subscription.payment.cancelled")
    override fun subscriptionPaymentSuccessful(): String = get("subscription.payment.successful")
    override fun subscriptionPaymentTemporaryFailure(): String = get("subscription.payment.temporary_failure")
    override fun subscriptionPaymentUnknownPermanentFailure(): String = get("subscription.payment.unknown_permanent_failure")
    /**
     * The user save keys take no arguments and go through the plain lookup in get.
     */
    override fun userSaveFailed(): String = get("user.save_failed")
    override fun userSaveSuccess(): String = get("user.save_success")

}
