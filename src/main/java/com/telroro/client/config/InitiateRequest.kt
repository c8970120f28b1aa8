/*
 * Gives each outgoing request a numbered identity by storing its id and a logger named after that
 * id in the request attributes, where later pipeline steps read them, then reports the start to
 * the optional interceptor.
 */
package com.telroro.client.config

import com.telroro.client.Logger
import com.telroro.client.LoggerFactory
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.AttributeKey
import io.ktor.util.pipeline.PipelineContext
import java.util.concurrent.atomic.AtomicLong

internal suspend fun PipelineContext<Any, HttpRequestBuilder>.initiateRequest(requestCounter: AtomicLong,
        idKey: AttributeKey<Long>, loggerKey: AttributeKey<Logger>, loggerFactory: LoggerFactory,
        networkActivityInterceptor: NetworkActivityInterceptor?, subject: Any) {
    // The atomic increment keeps ids distinct across concurrent requests, and the first request
    // gets 1.
    val id = requestCounter.incrementAndGet()
    context.attributes.put(idKey, id)
    context.attributes.put(loggerKey, loggerFactory.create("KtorHttp.$id"))
    networkActivityInterceptor?.initiated(id, context.url.buildString())
}
