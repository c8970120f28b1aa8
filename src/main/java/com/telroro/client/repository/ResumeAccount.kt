/*
 * Resumes the given account through the API; a null account id throws NullPointerException.
 */
package com.telroro.client.repository

import com.telroro.client.model.Account

internal class ResumeAccount(
    private val repository: RepositoryImpl,
    private val account: Account
) {

    suspend operator fun invoke() = repository.api.resumeAccount(account.id!!)
}
