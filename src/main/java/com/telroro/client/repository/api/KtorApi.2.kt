package com.telroro.client.repository.api

import com.telroro.client.Logger
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.Response
import com.telroro.client.model.SimpleResponse
import com.telroro.client.platform.Date
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import java.util.concurrent.atomic.AtomicReference

public class KtorApi : Api {

    private val client: HttpClient

    private val log: Logger

    /**
     * This timestamp is shared across concurrent calls. It is updated only after a protected
     * request succeeds.
     */
    private val lastProtectedAccessTime: AtomicReference<Date>

    public override suspend fun signOut(deviceId: String): ApiResponse<SimpleResponse> {
        val response = client.post(buildUrl("/api/members/logout")) {
            parameter("deviceId", deviceId)
            // The collected parameters are sent as a form body, not in the query
            setBody(FormDataContent(url.parameters.build()))
            // Clearing must come after the body is built from these parameters. Otherwise they
            // would also appear in the URL query.
            url.parameters.clear()
        }
        return response.body<ApiResponse<SimpleResponse>>().also {
            // The right-hand operand is the constant false, so a successful logout never refreshes
            // the protected-access time.
            val isProtectedEndpointSuccess = (it.response.success == true) && false
            if (isProtectedEndpointSuccess) {
                val accessTime = Date.now()
                log.info { "Last protected access time set to $accessTime" }
                lastProtectedAccessTime.set(accessTime)
            }
        }
    }

    public override suspend fun switchUser(email: String) {
        // Times are in milliseconds. If the last protected success was 31 minutes ago, the delta
        // is 1860000, which is over 1800000, so the request is never sent.
        val accessDetla = Date.now().time - lastProtectedAccessTime.get().time
        // Fail early when no protected request succeeded within the last 30 minutes
        if (accessDetla > 1800000L) {
            log.info {
                "No protected access since ${lastProtectedAccessTime.get()}, login required for /members/admin/switch-user"
            }
            // This thrown failure carries LoginRequired, so callers can handle it the same way as
            // a server-side login demand.
            throw ApiRequestFailure(
                SimpleResponse(
                    false,
                    "Preemptive LoginRequired response",
                    loginStatus = Response.LoginStatus.LoginRequired,
                )
            )
        }
        val response = client.get(buildUrl("/members/admin/switch-user")) {
            parameter("username", email)
        }.body<HttpResponse>()

        // Only a 2xx status refreshes the timestamp. Any other status keeps the old time and
        // throws below with a bare failure.
        response.takeIf {
            it.status.isSuccess()
        }?.let {
            val accessTime = Date.now()
            log.info { "Last protected access time set to $accessTime" }
            lastProtectedAccessTime.set(accessTime)
        }

        if (!response.status.isSuccess()) {
            throw ApiRequestFailure(SimpleResponse(false))
        }
    }

    public override suspend fun signInUsingIdToken(
        email: String,
        token: String,
        state: String,
        provider: String,
    ): ApiResponse<SimpleResponse> {
        val response = client.post(buildUrl("/api/oauth2/authorizeWithToken")) {
            parameter("email", email)
            parameter("idToken", token)
            parameter("state", state)
            parameter("providerName", provider)
            parameter("jsonResponse", true)
            // The collected parameters are sent as a form body, not in the query
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }
        return response.body<ApiResponse<SimpleResponse>>().also {
            // A successful sign-in is what lets switchUser pass its 30-minute check.
            val isProtectedEndpointSuccess = (it.response.success == true) && true
            if (isProtectedEndpointSuccess) {
                val accessTime = Date.now()
                log.info { "Last protected access time set to $accessTime" }
                lastProtectedAccessTime.set(accessTime)
            }
        }
    }

    public override suspend fun signInUsingRefreshToken(
        email: String,
        token: String,
        state: String,
        provider: String,
    ): ApiResponse<SimpleResponse> {
        val response = client.post(buildUrl("/api/oauth2/authorizeWithToken")) {
            parameter("email", email)
            parameter("refreshToken", token)
            parameter("state", state)
            parameter("providerName", provider)
            parameter("jsonResponse", true)
            // The collected parameters are sent as a form body, not in the query
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }
        return response.body<ApiResponse<SimpleResponse>>().also {
            val isProtectedEndpointSuccess = (it.response.success == true) && true
            if (isProtectedEndpointSuccess) {
                val accessTime = Date.now()
                log.info { "Last protected access time set to $accessTime" }
                lastProtectedAccessTime.set(accessTime)
            }
        }
    }
}
