/*
 * Collects an optional account plus credential and host values for a guess request, and invoke
 * hands them with the checkEmailRegistered flag to repo.api.guess.
 */
package com.telroro.client.repository

import com.telroro.client.model.Account
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.GuessResult

    internal class GuessSuspend(
        private val repo: RepositoryImpl,
        private val account: Account?,
        private val email: String?,
        private val login: String?,
        private val host: String?,
        private val password: String?,
        private val checkEmailRegistered: Boolean,
    ) : suspend () -> ApiResponse<DataResponse<GuessResult>> {
        override suspend fun invoke(): ApiResponse<DataResponse<GuessResult>> {
            // Only the account's id is sent, so a null account gives a null id instead of an
            // error, and the other nullable values pass through unchanged.
            return repo.api.guess(account?.id, email, login, host, password, checkEmailRegistered)
        }
    }
