/*
 * Base for OAuth 2 clients whose provider is always AOL.
 */
package com.telroro.client.oauth2

abstract class AOLOauth2Client: Oauth2Client {
    override val providerId: Oauth2Client.ProviderId
        get() = Oauth2Client.ProviderId.AOL
}
