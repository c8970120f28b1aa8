/*
 * Binds the shared AppAuth client to one provider's constants, with proxied authorization and
 * token endpoints.
 */
package com.telroro.client.android.oauth2

import com.telroro.client.LoggerFactory
import com.telroro.client.android.TelroroApplication
import com.telroro.client.oauth2.Oauth2Client

class AndroidAolOauth2Client(
    application: TelroroApplication,
    loggerFactory: LoggerFactory
) : AbstractAppAuthOauth2Client(
    application, loggerFactory,
    issuer = ISSUER,
    redirectUri = REDIRECT_URI,
    clientId = CLIENT_ID,
    basicScopes = BASIC_SCOPES,
    allScopes = ALL_SCOPES,
    usePkceProxy = true
) {
    /**
     * Also chooses which proxy endpoints loadConfiguration uses.
     */
    override val providerId: Oauth2Client.ProviderId
        get() = Oauth2Client.ProviderId.AOL
}
