/*
 * Defers a sign-out: invokeSuspend only calls RepositoryImpl.signOut and returns nothing.
 */
package com.telroro.client.repository

private class SignOutSuspend(
    private val impl: RepositoryImpl
) {
    suspend fun invokeSuspend() {
        return impl.signOut()
    }
}
