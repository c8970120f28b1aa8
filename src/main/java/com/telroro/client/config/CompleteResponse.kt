package com.telroro.client.config

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.util.AttributeKey
import io.ktor.util.pipeline.PipelineContext

internal suspend fun PipelineContext<HttpResponseContainer, HttpClientCall>.completeResponse(
        idKey: AttributeKey<Long>,
        networkActivityInterceptor: NetworkActivityInterceptor?,
        container: HttpResponseContainer) {
    // Reads the id stored by initiateRequest. The attribute lookup throws if that step never ran
    // for this call.
    val id = context.attributes[idKey]
    networkActivityInterceptor?.completed(id, context.request.url.toString())
    }
