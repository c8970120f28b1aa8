/*
 * Declares the analytics events the client can record: sign-up steps, app password setup, sign-in
 * results, logout, rating, payment and screen navigation. Implementations decide how each event is
 * reported. OAuth2 events identify the provider by Oauth2Client.ProviderId, while the app password
 * events take a plain provider string.
 */
package com.telroro.client

import com.telroro.client.oauth2.Oauth2Client

interface Analytics {

    fun signUpStarted()

    fun signUpAcceptedTerms()

    fun signUpOauth2Attempt(provider: Oauth2Client.ProviderId)

    fun signUpOauth2Success(provider: Oauth2Client.ProviderId)

    fun signUpManualAttempt()

    fun signUpManualSuccess()

    fun signUpGuessAttempt()

    fun signUpGuessSuccess()

    fun initiateAppPasswordSetup(provider: String)

    fun signUpAppPasswordSuccess(provider: String)

    fun completedAppPasswordSetup(provider: String)

    fun playAppPasswordVideo(provider: String)

    fun signInByEmailSuccess()

    fun signInByEmailFailed()

    fun signInByOauth2LoginSuccess(provider: Oauth2Client.ProviderId)

    fun signInByOauth2LoginFailed(provider: Oauth2Client.ProviderId)

    fun signInByOauth2AuthSuccess(provider: Oauth2Client.ProviderId)

    fun signInByOauth2AuthFailed(provider: Oauth2Client.ProviderId)

    fun logout()

    fun rate()

    fun maybeRate(trigger: String)

    fun paymentSuccess(transactionId: String, amount: Double, currency: String)

    fun navigate(screenClass: String, screenName: String)
}
