/*
 * Provider constants; ALL_SCOPES is BASIC_SCOPES plus one extra scope.
 */
package com.telroro.client.android.oauth2

import android.net.Uri

internal const val CLIENT_ID = "YOUR_AOL_CLIENT_ID"
internal const val REDIRECT_URI = "com.telroro.android:/authorize/aol"
internal val ISSUER = Uri.parse("https://api.login.aol.com")
internal val BASIC_SCOPES = setOf("openid", "email")
internal val ALL_SCOPES = BASIC_SCOPES + "mail-w"
