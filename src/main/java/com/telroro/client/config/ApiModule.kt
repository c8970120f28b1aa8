/*
 * Builds a dependency-injection module that supplies one shared Ktor HttpClient and the Api built
 * on it, along with helpers that log requests and responses. When the client is created, it reads
 * build info, the device id, OS and device details and the locale list once, and turns them into
 * fixed default headers. Each request passes through a custom interceptor that stores an id and a
 * logger as request attributes. The send-pipeline logging step and the response observer later
 * read those attributes back. The info helpers write only the request or status line, while the
 * debug helpers also write sorted headers and the body.
 */
package com.telroro.client.config

import com.telroro.client.BuildInfo
import com.telroro.client.Logger
import com.telroro.client.LoggerFactory
import com.telroro.client.Urls
import com.telroro.client.platform.Locale
import com.telroro.client.platform.deviceMake
import com.telroro.client.platform.deviceModel
import com.telroro.client.platform.osName
import com.telroro.client.platform.osVariant
import com.telroro.client.platform.osVersion
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.api.Api
import com.telroro.client.repository.api.KtorApi

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpRedirect
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.HttpSendPipeline
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.http.charset
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.formUrlEncode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.AttributeKey
import io.ktor.util.InternalAPI
import io.ktor.util.pipeline.PipelineContext
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.charsets.MalformedInputException
import io.ktor.utils.io.core.readText

import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicLong

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.instanceOrNull
import org.kodein.di.singleton

/**
 * The same instance decodes API responses through ContentNegotiation and encodes the app-info
 * header, so any change here affects both.
 */
val apiModuleJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
    coerceInputValues = true
}

/**
 * Sorting by key keeps the header order in the log the same from run to run, whatever order the
 * map yields.
 */
private fun logHeaders(logger: Logger, headers: Set<Map.Entry<String, List<String>>>) {
    headers.toList().sortedBy { it.key }.forEach { (key, values) ->
        logger.debug { "-> $key: ${values.joinToString("; ")}" }
    }
}

/**
 * Reads all remaining bytes of the channel. Returns null instead of throwing when the bytes don't
 * decode in the given charset, so the caller can log a placeholder.
 */
private suspend inline fun ByteReadChannel.tryReadText(charset: Charset): String? =
    try {
        this.readRemaining().readText(charset = charset)
    } catch (e: MalformedInputException) {
        null
    }

/**
 * Writes the request line first, then the builder's headers, then the headers carried by the body
 * content. The body itself is written only when it is URL-encoded form data.
 */
internal fun PipelineContext<*, HttpRequestBuilder>.logRequestDebug(logger: Logger) {
    logRequestInfo(logger)
    logHeaders(logger, context.headers.entries())
    logHeaders(logger, (context.body as OutgoingContent).headers.entries())
    (context.body as? FormDataContent)?.let {
        logger.debug { "Request body: ${it.formData.formUrlEncode()}" }
    }
}

internal fun PipelineContext<*, HttpRequestBuilder>.logRequestInfo(logger: Logger) {
    logger.info { "Request: ${context.method.value} ${Url(context.url)}" }
}

@OptIn(InternalAPI::class)
internal suspend fun HttpResponse.logResponseDebug(logger: Logger) {
    logResponseInfo(logger)
    logHeaders(logger, headers.entries())
    // The charset comes from the response Content-Type and falls back to UTF-8 when the type or
    // its charset parameter is absent.
    val charset = contentType()?.charset() ?: Charsets.UTF_8
    val text = this.content.tryReadText(charset = charset) ?: "[response body omitted]"
    logger.debug { "Response body: $text" }
}

/**
 * Writes a line such as "Response: HTTP/1.1 200 OK".
 */
internal fun HttpResponse.logResponseInfo(logger: Logger) {
    logger.info { "Response: $version ${status.value} ${status.description}" }
}

/**
 * Both bindings are singletons, so each DI container gets one client and one Api.
 */
fun commonApiModule() = DI.Module("commonApi") {
    bind<HttpClient>() with singleton {
        // The client is shared, so the atomic counter gives concurrent requests distinct ids.
        val nextRequestId = AtomicLong(0)
        val buildInfo = instance<BuildInfo>()
        val userAgent = instance<String>(tag = "userAgent")
        val deviceId = instance<LocalSettingsRepository>().deviceId
        // These key objects are created once per client and passed to every helper that stores or
        // reads the attributes.
        val requestIdAttrKey = AttributeKey<Long>(name = "RequestId")
        val loggerAttrKey = AttributeKey<Logger>(name = "Logger")
        // May be null when no interceptor is bound, and the helpers below receive it as is.
        val interceptor = instanceOrNull<NetworkActivityInterceptor>()
        val loggerFactory = instance<LoggerFactory>()

        val os = Os(name = osName(), version = osVersion(), variant = osVariant())
        val device = Device(make = deviceMake(), model = deviceModel())
        // Encoded to a JSON string once, then sent unchanged as a header on every request.
        val appInfoString = apiModuleJson.encodeToString(
            AppInfo(
                version = buildInfo.fullVersionName,
                os = os,
                device = device
            )
        )

        // The current locale goes first, followed by the preferred ones, with duplicates removed.
        // Weights use integer division before scaling: with three tags a, b and c, the result is
        // "a,b;q=0.66,c;q=0.33". The first tag has no q value, which means 1.
        val acceptLanguage =
            listOf(Locale.current.languageTag).plus(Locale.preferred.map { it.languageTag })
                .distinct()
                .run {
                    mapIndexed { index, languageTag ->
                        val weight = ((size - index) * 100 / size / 100.0)
                        if (index == 0) {
                            languageTag
                        } else {
                            "$languageTag;q=$weight"
                        }
                    }.joinToString(",")
                }

        // The engine comes from DI, so platforms or tests can supply their own.
        HttpClient(engine = instance<HttpClientEngine>()) {
            install(key = "AroundRequest") {
                // Tags each request with an id and its own logger
                requestPipeline.intercept(phase = HttpRequestPipeline.Before) {
                    // Ids start at 1.
                    initiateRequest(nextRequestId, requestIdAttrKey, loggerAttrKey, loggerFactory, interceptor, it)
                    completeResponse(requestIdAttrKey, interceptor)
                }
            }

            install(key = "Logging") {
                sendPipeline.intercept(phase = HttpSendPipeline.Monitoring) {
                    // The logger is set in HttpRequestPipeline.Before, which runs before the send
                    // pipeline. If that interceptor were removed, this lookup would throw.
                    // Debug builds log headers and bodies, including form data. Otherwise only the
                    // request line and the status are logged.
                    logRequest(loggerAttrKey, buildInfo, it)
                }
            }
            install(plugin = ResponseObserver) {
                onResponse { response ->
                    logResponse(response, loggerAttrKey, buildInfo)
                }
            }
            install(plugin = HttpRedirect) {
                // Follow redirects for all HTTP methods, not only GET and HEAD
                checkHttpMethod = false
            }
            // The connect limit is 35 seconds. The socket and whole-request limits are 90 seconds
            // each, so a slow transfer still ends at 90 seconds even while data keeps arriving.
            install(plugin = HttpTimeout) {
                connectTimeoutMillis = 35_000L
                socketTimeoutMillis = 90_000L
                requestTimeoutMillis = 90_000L
            }
            install(plugin = ContentNegotiation) {
                json(apiModuleJson)
            }
            install(plugin = UserAgent) {
                agent = userAgent
            }
            // These values were captured when the client was built, so a later change to the
            // device id or locale is not seen by this singleton client.
            defaultRequest {
                header(key = "X-TelroRo-DeviceId", value = deviceId)
                header(key = "X-TelroRo-AppInfo", value = appInfoString)
                header(key = HttpHeaders.AcceptLanguage, value = acceptLanguage)
            }
        }
    }
    bind<Api>() with singleton {
        // The base URL is passed as a function, so it is read each time the function is called
        // rather than fixed here.
        KtorApi(loggerFactory = instance(), client = instance(), { Urls.baseUrl }, instance())
    }
}
