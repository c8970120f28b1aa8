package com.telroro.client.android.oauth2

import android.net.Uri

internal const val MICROSOFT_CLIENT_ID = "YOUR_MICROSOFT_CLIENT_ID"
internal const val MICROSOFT_REDIRECT_URI = "com.telroro.android:/authorize/microsoft"
/**
 * The multi-tenant endpoint: ID tokens carry the signed-in user's own tenant as issuer.
 */
internal val MICROSOFT_ISSUER = Uri.parse("https://login.microsoftonline.com/common/v2.0")
internal val MICROSOFT_BASIC_SCOPES = setOf("openid", "email", "offline_access")
/**
 * Always a superset of MICROSOFT_BASIC_SCOPES, adding IMAP access.
 */
internal val MICROSOFT_ALL_SCOPES = MICROSOFT_BASIC_SCOPES + "https://outlook.office.com/IMAP.AccessAsUser.All"
