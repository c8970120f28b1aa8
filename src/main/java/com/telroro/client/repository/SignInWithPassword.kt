/*
 * Signs in with an email and password by delegating directly to signIn0.
 */
package com.telroro.client.repository

internal suspend fun RepositoryImpl.signInWithPassword(
    email: String,
    password: String
) = signIn0(email, password)
