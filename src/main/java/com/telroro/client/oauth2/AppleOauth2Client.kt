/*
 * Base for OAuth 2 clients whose provider is always Apple.
 */
package com.telroro.client.oauth2

abstract class AppleOauth2Client: Oauth2Client {
    override val providerId: Oauth2Client.ProviderId
        get() = Oauth2Client.ProviderId.Apple
}
