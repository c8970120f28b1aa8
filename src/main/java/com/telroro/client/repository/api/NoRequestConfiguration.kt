/*
 * Request-configuration function that leaves the given HttpRequestBuilder unchanged, for callers
 * expecting a setup step.
 */
package com.telroro.client.repository.api

import io.ktor.client.request.HttpRequestBuilder

object NoRequestConfiguration : (HttpRequestBuilder) -> Unit {
    override fun invoke(builder: HttpRequestBuilder) {
        // No additional request configuration
    }
}
