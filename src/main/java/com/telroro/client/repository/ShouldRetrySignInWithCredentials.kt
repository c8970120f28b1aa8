/*
 * Repeats a sign-in through signIn0, using the email and password of the given credentials.
 */
package com.telroro.client.repository

import com.telroro.client.model.ApiResponse
import com.telroro.client.model.SimpleResponse

internal suspend fun RepositoryImpl.shouldRetrySignInWithCredentials(
    creds: Credentials
): ApiResponse<SimpleResponse> {
    // Any other Credentials subtype throws ClassCastException here; on success, creds is
    // smart-cast for the next line.
    creds as UsernamePasswordCredentials
    return signIn0(creds.email, creds.password)
}
