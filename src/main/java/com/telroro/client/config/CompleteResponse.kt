package com.telroro.client.config

import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.AttributeKey
import io.ktor.util.pipeline.PipelineContext
import kotlinx.coroutines.job

/**
 * Runs the rest of the call and counts it as finished however it ends: when it fails, or when its
 * answer has been read, whether the app then takes the answer whole or through the response pipeline.
 */
internal suspend fun PipelineContext<Any, HttpRequestBuilder>.completeResponse(
        idKey: AttributeKey<Long>,
        networkActivityInterceptor: NetworkActivityInterceptor?) {
    // Reads the id stored by initiateRequest. The attribute lookup throws if that step never ran
    // for this call.
    val id = context.attributes[idKey]
    val url = context.url.buildString()
    val call = try {
        proceed() as HttpClientCall
    } catch (cause: Throwable) {
        networkActivityInterceptor?.completed(id, url)
        throw cause
    }
    call.response.coroutineContext.job.invokeOnCompletion { networkActivityInterceptor?.completed(id, url) }
    }
