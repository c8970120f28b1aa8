/*
 * Reports a message by id to the API, with its classification, whether to release it, and whether
 * it was confirmed not to be a virus.
 */
package com.telroro.client.repository

import com.telroro.client.model.MessageInfo

internal class Report(
    private val repository: RepositoryImpl,
    private val id: Long,
    private val clazz: MessageInfo.Classification,
    private val release: Boolean,
    private val confirmedNotVirus: Boolean
) {
    suspend operator fun invoke() = repository.api.reportMessage(id, clazz, release, confirmedNotVirus)
}
