/*
 * Turns the app's Analytics callbacks into Firebase Analytics events, and every event goes through
 * logEvent. logEvent runs the caller's Bundle builder and adds the attribution campaign id to
 * sign-up and purchase events. It then writes the event to the debug log and forwards it to
 * Firebase only when isEnabled is true. Login and OAuth2 outcomes carry a method plus a SUCCESS
 * flag of 1 or 0. Each successful sign-up sends both the standard SIGN_UP event and a custom event
 * specific to its method.
 */
package com.telroro.client.android

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.telroro.client.Analytics
import com.telroro.client.LoggerFactory
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.repository.LocalSettingsRepository

class AndroidAnalytics(
    loggerFactory: LoggerFactory,
    val isEnabled: Boolean,
    private val localSettingsRepository: LocalSettingsRepository,
    private val firebaseAnalytics: FirebaseAnalytics,
) : Analytics {

    /**
     * The logger is created on first use and is named after this class's simple name.
     */
    private val log by lazy { loggerFactory.create(this::class.java.simpleName) }

    /**
     * This is read from the repository on every event, so changes to attribution data apply to
     * later events. It is null when there is no attribution data or no campaign id.
     */
    private val campaignId: String?
        get() = localSettingsRepository.attributionData?.campaignId

    private fun logEvent(event: String, bundleBuilder: Bundle.() -> Unit = {}) {
        val bundle = Bundle()
        bundle.bundleBuilder()
        // This is a substring test, so "sd_sign_up_start", "sd_sign_up_attempt",
        // "sd_sign_up_guess" and the standard "sign_up" event all qualify, but "campaign_details"
        // does not. The builder has already run, so this CAMPAIGN_ID replaces any value the
        // builder put there.
        if (event.contains("sign_up") || event == "purchase") {
            campaignId?.let {
                bundle.putString(FirebaseAnalytics.Param.CAMPAIGN_ID, it)
            }
        }
        // The event is logged even when analytics is disabled, so events can still be traced
        // during debugging.
        log.debug { "event = $event, bundle = $bundle" }
        if (isEnabled) {
            firebaseAnalytics.logEvent(event, bundle)
        }
    }

    override fun signInByEmailSuccess() {
        logEvent("login") {
            putString(FirebaseAnalytics.Param.METHOD, "email")
            // Success is sent as a Long flag, 1 here and 0 in the matching failure method.
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
    }

    override fun signInByEmailFailed() {
        logEvent("login") {
            putString(FirebaseAnalytics.Param.METHOD, "email")
            putLong(FirebaseAnalytics.Param.SUCCESS, 0)
        }
    }

    override fun signInByOauth2LoginSuccess(provider: Oauth2Client.ProviderId) {
        logEvent("login") {
            putString(FirebaseAnalytics.Param.METHOD, provider.id)
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
    }

    override fun signInByOauth2LoginFailed(provider: Oauth2Client.ProviderId) {
        logEvent("login") {
            putString(FirebaseAnalytics.Param.METHOD, provider.id)
            putLong(FirebaseAnalytics.Param.SUCCESS, 0)
        }
    }

    override fun signInByOauth2AuthSuccess(provider: Oauth2Client.ProviderId) {
        // This custom event tracks the OAuth2 authorization step on its own, apart from the
        // "login" event.
        logEvent("sd_oauth2_auth") {
            putString(FirebaseAnalytics.Param.METHOD, provider.id)
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
    }

    override fun signInByOauth2AuthFailed(provider: Oauth2Client.ProviderId) {
        logEvent("sd_oauth2_auth") {
            putString(FirebaseAnalytics.Param.METHOD, provider.id)
            putLong(FirebaseAnalytics.Param.SUCCESS, 0)
        }
    }

    override fun signUpStarted() {
        // "campaign_details" is sent only when a campaign id exists, and it comes before the start
        // event. It carries the id under a custom "campaign" key and also under the standard
        // CAMPAIGN_ID.
        campaignId?.let {
            logEvent("campaign_details") {
                putString("campaign", it)
                putString(FirebaseAnalytics.Param.CAMPAIGN_ID, it)
            }
        }
        logEvent("sd_sign_up_start")
    }

    override fun signUpAcceptedTerms() {
        logEvent("sd_sign_up_accept_terms")
    }

    override fun signUpGuessAttempt() {
        logEvent("sd_sign_up_attempt") {
            putString(FirebaseAnalytics.Param.METHOD, "guess")
        }
    }

    override fun signUpManualAttempt() {
        logEvent("sd_sign_up_attempt") {
            putString(FirebaseAnalytics.Param.METHOD, "manual")
        }
    }

    override fun signUpOauth2Attempt(provider: Oauth2Client.ProviderId) {
        logEvent("sd_sign_up_attempt") {
            putString(FirebaseAnalytics.Param.METHOD, provider.id)
        }
    }

    override fun signUpGuessSuccess() {
        // A successful sign-up sends two events, and both contain "sign_up", so each picks up the
        // campaign id.
        logEvent(FirebaseAnalytics.Event.SIGN_UP) {
            putString(FirebaseAnalytics.Param.METHOD, "guess")
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
        logEvent("sd_sign_up_guess") {
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
    }

    override fun signUpManualSuccess() {
        logEvent(FirebaseAnalytics.Event.SIGN_UP) {
            putString(FirebaseAnalytics.Param.METHOD, "manual")
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
        logEvent("sd_sign_up_manual") {
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
    }

    override fun signUpOauth2Success(provider: Oauth2Client.ProviderId) {
        logEvent(FirebaseAnalytics.Event.SIGN_UP) {
            putString(FirebaseAnalytics.Param.METHOD, provider.id)
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
        logEvent("sd_sign_up_oauth2") {
            putString(FirebaseAnalytics.Param.METHOD, provider.id)
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
    }

    override fun signUpAppPasswordSuccess(provider: String) {
        // Here provider is a plain string rather than a ProviderId, and it goes straight into
        // METHOD.
        logEvent(FirebaseAnalytics.Event.SIGN_UP) {
            putString(FirebaseAnalytics.Param.METHOD, provider)
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
        logEvent("sd_sign_up_app_pass") {
            putString(FirebaseAnalytics.Param.METHOD, provider)
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
    }

    override fun rate() {
        logEvent("sd_rate")
    }

    override fun maybeRate(trigger: String) {
        logEvent("sd_maybe_rate") {
            putString(FirebaseAnalytics.Param.METHOD, trigger)
        }
    }

    override fun playAppPasswordVideo(provider: String) {
        logEvent("sd_play_app_pass_video") {
            putString(FirebaseAnalytics.Param.METHOD, provider)
        }
    }

    override fun initiateAppPasswordSetup(provider: String) {
        logEvent("sd_init_app_pass_setup") {
            putString(FirebaseAnalytics.Param.METHOD, provider)
        }
    }

    override fun completedAppPasswordSetup(provider: String) {
        logEvent("sd_completed_app_pass_setup") {
            putString(FirebaseAnalytics.Param.METHOD, provider)
        }
    }

    override fun paymentSuccess(transactionId: String, amount: Double, currency: String) {
        // "purchase" matches the name check in logEvent, so the campaign id is added next to the
        // transaction id, value and currency.
        logEvent(FirebaseAnalytics.Event.PURCHASE) {
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId)
            putDouble(FirebaseAnalytics.Param.VALUE, amount)
            putString(FirebaseAnalytics.Param.CURRENCY, currency)
            putLong(FirebaseAnalytics.Param.SUCCESS, 1)
        }
    }

    override fun navigate(screenClass: String, screenName: String) {
        // Screen views use Firebase's standard SCREEN_VIEW event with the caller's class and name.
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        }
    }

    override fun logout() {
        logEvent("sd_logout")
    }
}
