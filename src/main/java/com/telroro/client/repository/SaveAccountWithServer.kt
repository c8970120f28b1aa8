/*
 * Saves an account tied to a server by merging account fields with the server's host, port,
 * encryption and protocol into one api.saveAccount call.
 */
package com.telroro.client.repository

import com.telroro.client.model.Account
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.Server

internal suspend fun RepositoryImpl.saveAccountWithServer(
    account: Account,
    server: Server,
    password: String?
): ApiResponse<DataResponse<Account>> {
    // The password may be null and is passed as it is, but a null id, userId or port throws before
    // the call.
    return api.saveAccount(
        id = account.id!!,
        userId = account.userId!!,
        email = account.email,
        login = account.login,
        host = server.host,
        port = server.port!!,
        encrypted = server.encrypted,
        password = password,
        protocolName = server.protocol,
        junkFolderFilteringEnabled = account.junkFolderFilteringEnabled
    )
}
