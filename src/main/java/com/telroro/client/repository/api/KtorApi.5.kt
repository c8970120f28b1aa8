package com.telroro.client.repository.api

import com.telroro.client.Logger
import com.telroro.client.NotificationsConsent
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.CollectionResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.Response
import com.telroro.client.model.SimpleResponse
import com.telroro.client.model.StartInfo
import com.telroro.client.platform.Date
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import java.util.concurrent.atomic.AtomicReference

// Protected calls fail fast with LoginRequired once the last successful protected access is older than this (30 minutes).
private const val preAuthTimeout = 1_800_000L

// Each call checks whether the last protected access is stale, posts its parameters
// as a form body, and records a fresh access time on success.
class KtorApi(
    val host: String,
    val loggerFactory: LoggerFactory,
) : Api {
    
    private val log: Logger = loggerFactory.get("KtorApi")
    
    private val client: HttpClient= createClient(loggerFactory, host)
    
    /**
     * Held in an AtomicReference so concurrent coroutines read and replace the time without a
     * lock. The last successful call to store its time wins.
     */
    internal val lastProtectedAccessTime = AtomicReference(Date.ZERO)
    
    override suspend fun emptyMessages(
        archived: Boolean,
        accountId: Long?,
    ): ApiResponse<SimpleResponse> {
        // The age check runs before any request, so a stale session throws without contacting the
        // server. Strict ">" means exactly 30 minutes still passes. With a last access at 10:00, a
        // call at 10:31 throws LoginRequired.
        if (Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout) {
            log.info { "Preemptive LoginRequired for /api/members/message/empty, last protected access at ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
        }
        val response = client.post(buildUrl("/api/members/message/empty")) {
            parameter("archived", archived)
            // Ktor's parameter() skips null values, so a null accountId is left out of the form
            // entirely.
            parameter("accountId", accountId)
            // The collected URL parameters are sent as the form body instead
            setBody(FormDataContent(url.parameters.build()))
            // The parameters must be cleared after the body is built from them. Otherwise they
            // would also be sent in the query string.
            url.parameters.clear()
        }.body<ApiResponse<SimpleResponse>>()
        
        // Only the decoded success flag renews the access time. A response whose flag is false
        // leaves the time unchanged, so the 30-minute window keeps counting from the last success.
        val resultSuccess = when (val result: Any = response) {
            is ApiResponse<*> -> result.response.success
            is HttpResponse -> result.status.isSuccess()
            else -> false
        }
        if (resultSuccess) {
            val now = Date.now()
            log.info { "Protected access succeeded at $now" }
            // This is reached only after the request and body decoding complete. An exception from
            // either skips it and leaves the previous time in place.
            lastProtectedAccessTime.set(now)
        }
        return response
    }
    
    override suspend fun batchDeleteMessages(
        messageIds: Collection<Long>,
    ): ApiResponse<CollectionResponse<Long>> {
        if (Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout) {
            log.info { "Preemptive LoginRequired for /api/members/message/batchDelete, last protected access at ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
        }
        val response = client.post(buildUrl("/api/members/message/batchDelete")) {
            // Each id becomes a repeated "messageIds" field. An empty collection sends an empty
            // form.
            messageIds.forEach {
                parameter("messageIds", it)
            }
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<CollectionResponse<Long>>>()
        
        val resultSuccess = when (val result: Any = response) {
            is ApiResponse<*> -> result.response.success
            is HttpResponse -> result.status.isSuccess()
            else -> false
        }
        if (resultSuccess) {
            val now = Date.now()
            log.info { "Protected access succeeded at $now" }
            lastProtectedAccessTime.set(now)
        }
        return response
    }
    
    override suspend fun undeleteMessage(messageId: Long): ApiResponse<SimpleResponse> {
        if (Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout) {
            log.info { "Preemptive LoginRequired for /api/members/message/undelete, last protected access at ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
        }
        val response = client.post(buildUrl("/api/members/message/undelete")) {
            parameter("messageId", messageId)
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<SimpleResponse>>()
        
        val resultSuccess = when (val result: Any = response) {
            is ApiResponse<*> -> result.response.success
            is HttpResponse -> result.status.isSuccess()
            else -> false
        }
        if (resultSuccess) {
            val now = Date.now()
            log.info { "Protected access succeeded at $now" }
            lastProtectedAccessTime.set(now)
        }
        return response
    }
    
    override suspend fun info(
        deviceId: String?,
        notificationsToken: String?,
        notificationsConsent: NotificationsConsent?,
        systemNotificationsEnabled: Boolean?,
        backgroundRefreshAvailable: Boolean?,
    ): ApiResponse<DataResponse<StartInfo>> {
        if (Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout) {
            log.info { "Preemptive LoginRequired for /api/members/info, last protected access at ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
        }
        val response = client.post(buildUrl("/api/members/info")) {
            parameter("deviceId", deviceId)
            parameter("notificationsToken", notificationsToken)
            parameter("notificationsConsent", notificationsConsent)
            parameter("systemNotificationsEnabled", systemNotificationsEnabled)
            parameter("backgroundRefreshAvailable", backgroundRefreshAvailable)
            // This runs before the body is built, so anything it appends to the URL parameters
            // ends up in the form too.
            maybeAddAttributionData(false)
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<StartInfo>>>()
        
        val resultSuccess = when (val result: Any = response) {
            is ApiResponse<*> -> result.response.success
            is HttpResponse -> result.status.isSuccess()
            else -> false
        }
        if (resultSuccess) {
            val now = Date.now()
            log.info { "Protected access succeeded at $now" }
            lastProtectedAccessTime.set(now)
        }
        return response
    }
}
