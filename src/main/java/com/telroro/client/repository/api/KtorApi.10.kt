package com.telroro.client.repository.api

import com.telroro.client.Logger
import com.telroro.client.model.Account
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.CollectionResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.Product
import com.telroro.client.model.Response
import com.telroro.client.model.SimpleResponse
import com.telroro.client.platform.Date
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import java.util.concurrent.atomic.AtomicReference

// Protected requests fail early with LoginRequired once 30 minutes have passed
// since the last successful protected access; each success renews that time.
// Request parameters are sent as a form body, not in the URL.
class KtorApi(
    private val client: HttpClient,
    private val log: Logger,
) : Api {
    /**
     * Starting at time 0 means a new instance treats the session as expired, so protected calls
     * fail early until this is set.
     */
    private val lastProtectedAccessTime = AtomicReference(Date.fromTime(0))

    override suspend fun saveAccount(
        id: Long,
        userId: Long,
        email: String,
        login: String,
        host: String,
        port: Int,
        encrypted: Boolean,
        password: String,
        protocolName: String,
        junkFolderFilteringEnabled: Boolean
    ): ApiResponse<DataResponse<Account>> {
        val now = Date.now()

        // 1000 * 60 * 30 = 1,800,000 ms (30 minutes). The test is strictly greater, so a gap of
        // exactly 30 minutes still proceeds.
        if (now.time - lastProtectedAccessTime.get().time > 1000 * 60 * 30) {
            val uri = "/api/members/account/remote/save"
            log.info { "Preemptive login required for $uri, last protected access at ${lastProtectedAccessTime.get()}" }

            // Thrown before any network call, so the server is never contacted while the session
            // is considered expired.
            throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
        }

        val response = client.post(buildUrl("/api/members/account/remote/save")) {
            parameter("id", id)
            parameter("userId", userId)
            parameter("account.email", email)
            parameter("account.login", login)
            parameter("account.server.host", host)
            parameter("account.server.port", port)
            parameter("account.server.encrypted", encrypted)
            parameter("account.password", password)
            parameter("protocolName", protocolName)
            parameter("account.junkFolderFilteringEnabled", junkFolderFilteringEnabled)
            // The parameters are gathered on the URL builder, copied into the form body, then
            // cleared. Building must come first. Clearing keeps the password out of the query
            // string.
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<Account>>>()

        // Only a successful response renews the timer. A failed one leaves the old time in place.
        val success = response.response.success

        if (success) {
            // The time is taken after the response arrives, not when the request started.
            val date = Date.now()
            log.info { "Protected access at $date" }
            // A plain set, so with concurrent calls the last one to finish wins.
            lastProtectedAccessTime.set(date)
        }

        return response
    }

    override suspend fun saveAccount(
        id: Long,
        userId: Long,
        providerName: String,
        refreshToken: String,
        email: String,
        state: String,
    ): ApiResponse<DataResponse<Account>> {
        val now = Date.now()

        if (now.time - lastProtectedAccessTime.get().time > 1000 * 60 * 30) {
            val uri = "/api/members/account/remote/oauth2Save"
            log.info { "Preemptive login required for $uri, last protected access at ${lastProtectedAccessTime.get()}" }

            throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
        }

        val response = client.post(buildUrl("/api/members/account/remote/oauth2Save")) {
            parameter("id", id)
            parameter("userId", userId)
            parameter("oauth2Provider", providerName)
            parameter("refreshToken", refreshToken)
            parameter("account.email", email)
            parameter("state", state)
            // Building before clearing keeps the refresh token in the body and out of the URL.
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<Account>>>()

        val success = response.response.success

        if (success) {
            val date = Date.now()
            log.info { "Protected access at $date" }
            lastProtectedAccessTime.set(date)
        }

        return response
    }

    override suspend fun listProducts(): ApiResponse<CollectionResponse<Product>> {
        val now = Date.now()

        if (now.time - lastProtectedAccessTime.get().time > 1000 * 60 * 30) {
            val uri = "/api/members/product/list"
            log.info { "Preemptive login required for $uri, last protected access at ${lastProtectedAccessTime.get()}" }

            throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
        }

        val response = client.post(buildUrl("/api/members/product/list")) {
            // There are no parameters here, so the form body is empty.
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<CollectionResponse<Product>>>()

        val success = response.response.success

        if (success) {
            val date = Date.now()
            log.info { "Protected access at $date" }
            lastProtectedAccessTime.set(date)
        }

        return response
    }
}
