/*
 * Sign-in screen actions: base URL, email and password entry, sign-in, OAuth2 with providers from
 * supportedOauth2Providers, sign-up and password recovery.
 */
package com.telroro.client.presenter

import com.telroro.client.oauth2.Oauth2Client

interface ISignInPresenter : IPresenter {
    val supportedOauth2Providers: Set<Oauth2Client.ProviderId>

    fun onLogoAction()

    fun onSetBaseUrlAction(baseUrl: String)

    fun onSetEmailAction(email: String)

    fun onSetPasswordAction(password: String)

    fun onSignInAction()

    fun onOauth2Action(providerId: Oauth2Client.ProviderId)

    fun onSignUpAction()

    fun onForgotPasswordAction()
}
