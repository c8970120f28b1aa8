/*
 * Logs a response with the logger kept in its originating request's attributes, so the request
 * must have been tagged earlier in the pipeline or the lookup throws, and the debug flag chooses
 * the routine.
 */
package com.telroro.client.config

import com.telroro.client.BuildInfo
import com.telroro.client.Logger
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.util.AttributeKey

internal suspend fun logResponse(response: HttpResponse, loggerKey: AttributeKey<Logger>,
        buildInfo: BuildInfo) {

    val logger = response.request.attributes[loggerKey]
    when (buildInfo.isDebug) {
        true -> response.logResponseDebug(logger)
        false -> response.logResponseInfo(logger)
    }
}
