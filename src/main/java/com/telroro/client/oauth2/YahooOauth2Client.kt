/*
 * Base for OAuth2 clients whose provider id is fixed to Yahoo.
 */
package com.telroro.client.oauth2

abstract class YahooOauth2Client : Oauth2Client {
    override val providerId: Oauth2Client.ProviderId
        get() = Oauth2Client.ProviderId.Yahoo
}
