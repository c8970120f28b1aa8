/*
 * Asks the API to resend the activation code; takes no arguments.
 */
package com.telroro.client.repository

internal class ResendActivationCode(private val repository: RepositoryImpl) {

    suspend operator fun invoke() = repository.api.resendActivationCode()
}
