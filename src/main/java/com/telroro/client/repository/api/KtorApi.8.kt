package com.telroro.client.repository.api

import com.telroro.client.Logger
import com.telroro.client.model.Account
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.Response
import com.telroro.client.model.SimpleResponse
import com.telroro.client.model.User
import com.telroro.client.platform.Date
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import java.util.concurrent.atomic.AtomicReference

/**
 * Client for protected member endpoints. Every instance sharing lastProtectedAccessTime shares one
 * 30-minute window. Each successful call restarts it. Once it lapses, these methods cannot restart
 * it themselves, because they refuse before reaching the server.
 */
class KtorApi(
    private val client: HttpClient,
    private val log: Logger,
    private val lastProtectedAccessTime: AtomicReference<Date>
) : Api {
    override suspend fun dewhitelist(address: String): ApiResponse<DataResponse<User>> {
        val preemptiveAuthLogger = { requestPath: String ->
            "Protected call failure preemptively due to a time since last protected call greater than 1800000 milliseconds. url = $requestPath, time = ${lastProtectedAccessTime.get()}"
        }
        val preemptiveLoggedOutError = "Preemptive LoginRequired response"
        val path = "/api/members/user/dewhitelist"
        // Fail without calling the server when the last protected call is older than 30 minutes
        if ((Date.now().time - lastProtectedAccessTime.get().time) > 1_800_000L) {
            // Reached only when the gap exceeds 1_800_000 ms (30 × 60 × 1000). A gap of exactly
            // 1_800_000 ms still proceeds, while 1_800_001 ms is refused.
            log.info { preemptiveAuthLogger(path) }
            // No request is sent. The failure carries LoginRequired with success false.
            throw ApiRequestFailure(SimpleResponse(success = false, message = preemptiveLoggedOutError, loginStatus = Response.LoginStatus.LoginRequired))
        }
        // Parameters are collected on the URL, then moved into the form body
        val response = client.request {
            url(buildUrl(path))
            parameter("address", address)
            setBody(FormDataContent(url.parameters.build()))
            // Clearing after the body is set keeps the parameter out of the query string, so it
            // travels only in the form body.
            url.parameters.clear()
            method = HttpMethod.Post
        }
        val body = response.body<ApiResponse<DataResponse<User>>>()
        val wasSuccess = when (val result: Any = body) {
            is ApiResponse<*> -> result.response.success
            is HttpResponse -> result.status.isSuccess()
            else -> false
        }
        // Only a reply whose success flag is true restarts the window. A failed reply leaves the
        // old time in place, so the next call may be refused.
        if (wasSuccess) {
            // The time is taken after the reply arrives, so the window counts from the end of the
            // last successful call, not its start.
            val now = Date.now()
            log.info { "Updating lastProtectedAccessTime=$now" }
            // The shared reference is set without a lock. When calls overlap, the last one to
            // finish wins.
            lastProtectedAccessTime.set(now)
        }
        return body
    }
    /**
     * Uses the same window check, form encoding and refresh as dewhitelist, with the account sent
     * as form field "id".
     */
    override suspend fun pauseAccount(accountId: Long): ApiResponse<DataResponse<Account>> {
        val preemptiveAuthLogger = { requestPath: String ->
            "Protected call failure preemptively due to a time since last protected call greater than 1800000 milliseconds. url = $requestPath, time = ${lastProtectedAccessTime.get()}"
        }
        val preemptiveLoggedOutError = "Preemptive LoginRequired response"
        val path = "/api/members/account/suspend"
        // Fail without calling the server when the last protected call is older than 30 minutes
        if ((Date.now().time - lastProtectedAccessTime.get().time) > 1_800_000L) {
            log.info { preemptiveAuthLogger(path) }
            throw ApiRequestFailure(SimpleResponse(success = false, message = preemptiveLoggedOutError, loginStatus = Response.LoginStatus.LoginRequired))
        }
        // Parameters are collected on the URL, then moved into the form body
        val response = client.request {
            url(buildUrl(path))
            parameter("id", accountId)
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
            method = HttpMethod.Post
        }
        val body = response.body<ApiResponse<DataResponse<Account>>>()
        val wasSuccess = when (val result: Any = body) {
            is ApiResponse<*> -> result.response.success
            is HttpResponse -> result.status.isSuccess()
            else -> false
        }
        if (wasSuccess) {
            val now = Date.now()
            log.info { "Updating lastProtectedAccessTime=$now" }
            lastProtectedAccessTime.set(now)
        }
        return body
    }
    /**
     * Mirrors pauseAccount except for the path. A success here also restarts the shared window.
     */
    override suspend fun resumeAccount(accountId: Long): ApiResponse<DataResponse<Account>> {
        val preemptiveAuthLogger = { requestPath: String ->
            "Protected call failure preemptively due to a time since last protected call greater than 1800000 milliseconds. url = $requestPath, time = ${lastProtectedAccessTime.get()}"
        }
        val preemptiveLoggedOutError = "Preemptive LoginRequired response"
        val path = "/api/members/account/resume"
        // Fail without calling the server when the last protected call is older than 30 minutes
        if ((Date.now().time - lastProtectedAccessTime.get().time) > 1_800_000L) {
            log.info { preemptiveAuthLogger(path) }
            throw ApiRequestFailure(SimpleResponse(success = false, message = preemptiveLoggedOutError, loginStatus = Response.LoginStatus.LoginRequired))
        }
        // Parameters are collected on the URL, then moved into the form body
        val response = client.request {
            url(buildUrl(path))
            parameter("id", accountId)
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
            method = HttpMethod.Post
        }
        val body = response.body<ApiResponse<DataResponse<Account>>>()
        val wasSuccess = when (val result: Any = body) {
            is ApiResponse<*> -> result.response.success
            is HttpResponse -> result.status.isSuccess()
            else -> false
        }
        if (wasSuccess) {
            val now = Date.now()
            log.info { "Updating lastProtectedAccessTime=$now" }
            lastProtectedAccessTime.set(now)
        }
        return body
    }
    /**
     * Mirrors pauseAccount except for the path and a reply with no data payload.
     */
    override suspend fun deleteAccount(accountId: Long): ApiResponse<SimpleResponse> {
        val preemptiveAuthLogger = { requestPath: String ->
            "Protected call failure preemptively due to a time since last protected call greater than 1800000 milliseconds. url = $requestPath, time = ${lastProtectedAccessTime.get()}"
        }
        val preemptiveLoggedOutError = "Preemptive LoginRequired response"
        val path = "/api/members/account/delete"
        // Fail without calling the server when the last protected call is older than 30 minutes
        if ((Date.now().time - lastProtectedAccessTime.get().time) > 1_800_000L) {
            log.info { preemptiveAuthLogger(path) }
            throw ApiRequestFailure(SimpleResponse(success = false, message = preemptiveLoggedOutError, loginStatus = Response.LoginStatus.LoginRequired))
        }
        // Parameters are collected on the URL, then moved into the form body
        val response = client.request {
            url(buildUrl(path))
            parameter("id", accountId)
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
            method = HttpMethod.Post
        }
        // The refresh still depends on the reply's success flag, even though no data comes back.
        val body = response.body<ApiResponse<SimpleResponse>>()
        val wasSuccess = when (val result: Any = body) {
            is ApiResponse<*> -> result.response.success
            is HttpResponse -> result.status.isSuccess()
            else -> false
        }
        if (wasSuccess) {
            val now = Date.now()
            log.info { "Updating lastProtectedAccessTime=$now" }
            lastProtectedAccessTime.set(now)
        }
        return body
    }
}
