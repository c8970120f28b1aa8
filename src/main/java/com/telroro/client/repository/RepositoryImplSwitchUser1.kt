package com.telroro.client.repository

private class RepositoryImplSwitchUser1(
    private val impl: RepositoryImpl
) {
    suspend fun invokeSuspend() {
        // Always passes null to switchUser, so no specific user is chosen here.
        return impl.switchUser(null)
    }
}
