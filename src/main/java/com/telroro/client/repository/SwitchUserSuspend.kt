/*
 * Defers a user switch: invokeSuspend calls RepositoryImpl.switchUser with null.
 */
package com.telroro.client.repository

private class SwitchUserSuspend(
    private val impl: RepositoryImpl
) {
    suspend fun invokeSuspend() {
        return impl.switchUser(null)
    }
}
