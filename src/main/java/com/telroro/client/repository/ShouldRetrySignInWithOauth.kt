/*
 * Repeats an OAuth sign-in by passing the OAuth2 result straight to the signIn0 overload.
 */
package com.telroro.client.repository

import com.telroro.client.oauth2.Oauth2Result

internal suspend fun RepositoryImpl.shouldRetrySignInWithOauth(
    result: Oauth2Result
) = signIn0(result)
