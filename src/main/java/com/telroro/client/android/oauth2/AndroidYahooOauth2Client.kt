package com.telroro.client.android.oauth2

import com.telroro.client.LoggerFactory
import com.telroro.client.android.TelroroApplication
import com.telroro.client.oauth2.Oauth2Client

/**
 * Yahoo, like AOL, sends authorization and token requests to the provider's PKCE proxy endpoints.
 */
class AndroidYahooOauth2Client(
    application: TelroroApplication,
    loggerFactory: LoggerFactory
) : AbstractAppAuthOauth2Client(
    application, loggerFactory,
    issuer = YAHOO_ISSUER,
    redirectUri = YAHOO_REDIRECT_URI,
    clientId = YAHOO_CLIENT_ID,
    basicScopes = YAHOO_BASIC_SCOPES,
    allScopes = YAHOO_ALL_SCOPES,
    usePkceProxy = true
) {
    override val providerId: Oauth2Client.ProviderId
        get() = Oauth2Client.ProviderId.Yahoo
}
