/*
 * Fixed Yahoo client settings: the client id, the app's custom-scheme redirect URI, the issuer and
 * the basic sign-in scopes.
 */
package com.telroro.client.android.oauth2

import android.net.Uri

internal const val YAHOO_CLIENT_ID = "YOUR_YAHOO_CLIENT_ID"
internal const val YAHOO_REDIRECT_URI = "com.telroro.android:/authorize/yahoo"
internal val YAHOO_ISSUER = Uri.parse("https://api.login.yahoo.com")
internal val YAHOO_BASIC_SCOPES = setOf("openid", "email")
/**
 * Always a superset of YAHOO_BASIC_SCOPES, adding "mail-w".
 */
internal val YAHOO_ALL_SCOPES = YAHOO_BASIC_SCOPES + "mail-w"
