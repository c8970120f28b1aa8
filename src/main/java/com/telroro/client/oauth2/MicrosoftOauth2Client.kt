/*
 * Base for OAuth 2 clients whose provider is always Microsoft.
 */
package com.telroro.client.oauth2

abstract class MicrosoftOauth2Client: Oauth2Client {
    override val providerId: Oauth2Client.ProviderId
        get() = Oauth2Client.ProviderId.Microsoft
}
