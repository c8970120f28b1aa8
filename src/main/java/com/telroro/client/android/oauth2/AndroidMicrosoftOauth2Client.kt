package com.telroro.client.android.oauth2

import com.telroro.client.LoggerFactory
import com.telroro.client.android.TelroroApplication
import com.telroro.client.oauth2.Oauth2Client

/**
 * Microsoft takes PKCE directly, so no proxy is used. The ID token's issuer names the user's
 * tenant rather than the common issuer, so issuer validation is skipped.
 */
class AndroidMicrosoftOauth2Client(
    application: TelroroApplication,
    loggerFactory: LoggerFactory
) : AbstractAppAuthOauth2Client(
    application, loggerFactory,
    issuer = MICROSOFT_ISSUER,
    redirectUri = MICROSOFT_REDIRECT_URI,
    clientId = MICROSOFT_CLIENT_ID,
    basicScopes = MICROSOFT_BASIC_SCOPES,
    allScopes = MICROSOFT_ALL_SCOPES,
    usePkceProxy = false,
    skipIdTokenIssuerValidation = true
) {
    override val providerId: Oauth2Client.ProviderId
        get() = Oauth2Client.ProviderId.Microsoft
}
