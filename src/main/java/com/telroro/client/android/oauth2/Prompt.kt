package com.telroro.client.android.oauth2

/**
 * OpenID Connect prompt values. Each entry's name is the value sent in the authorization request.
 */
@Suppress("EnumEntryName")
internal enum class Prompt {
    select_account
}
