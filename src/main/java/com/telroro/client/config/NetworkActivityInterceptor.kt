/*
 * Receives start and completion notices for network requests, paired by id.
 */
package com.telroro.client.config

interface NetworkActivityInterceptor {
    fun initiated(id: Long, uri: String)
    fun completed(id: Long, uri: String)
}
