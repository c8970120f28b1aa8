/*
 * Logs an outgoing request with the logger stored under loggerKey, so that key must already be
 * set, as initiateRequest does, and the build's debug flag chooses which of two logging routines
 * runs.
 */
package com.telroro.client.config

import com.telroro.client.BuildInfo
import com.telroro.client.Logger
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.AttributeKey
import io.ktor.util.pipeline.PipelineContext

internal suspend fun PipelineContext<Any, HttpRequestBuilder>.logRequest(loggerKey: AttributeKey<Logger>,
        buildInfo: BuildInfo, subject: Any) {
    val logger = context.attributes[loggerKey]
    when (buildInfo.isDebug) {
        true -> logRequestDebug(logger)
        false -> logRequestInfo(logger)
    }
}
