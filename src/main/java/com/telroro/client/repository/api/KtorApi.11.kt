package com.telroro.client.repository.api

import com.telroro.client.Logger
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.DateTime
import com.telroro.client.model.Response
import com.telroro.client.model.SimpleResponse
import com.telroro.client.model.StoreKitPayment
import com.telroro.client.platform.Date
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import java.util.concurrent.atomic.AtomicReference

class KtorApi(
    private val client: HttpClient,
    private val log: Logger,
    private val lastProtectedAccessTime: AtomicReference<Date>,
) : Api {

    override suspend fun extendSubscription(
        storeKitReceipt: String,
    ): ApiResponse<DataResponse<StoreKitPayment>> {
        // Protected calls fail without a request once the last protected access is older than 30 minutes
        if (Date.now().time - lastProtectedAccessTime.get().time
            > 30 * 60 * 1000L
        ) {
            // Reached only when the gap exceeds 1,800,000 ms (30 × 60 × 1000); at exactly 30
            // minutes the request is still sent.
            log.info { "Preemptive LoginRequired for /api/members/product/pay, last protected access ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(
                SimpleResponse(
                    success = false,
                    description = "Preemptive LoginRequired response",
                    loginStatus = Response.LoginStatus.LoginRequired,
                ),
            )
        }

        val url = buildUrl("/api/members/product/pay")
        return client.post(url) {
            parameter("receipt", storeKitReceipt)
            // The query parameters are sent as the form body instead
            setBody(FormDataContent(this.url.parameters.build()))
            // Clearing after the body is built keeps the parameters out of the URL query string,
            // so each value is sent once, in the body only.
            this.url.parameters.clear()
        }.body<ApiResponse<DataResponse<StoreKitPayment>>>().apply {
            if (response.success) {
                val time = Date.now()
                log.info { "Protected access succeeded at $time" }
                // Only a success refreshes the window, so failed calls leave the timeout counting
                // from the last success.
                lastProtectedAccessTime.set(time)
            }
        }
    }

    override suspend fun resendActivationCode(): ApiResponse<SimpleResponse> {
        // Protected calls fail without a request once the last protected access is older than 30 minutes
        if (Date.now().time - lastProtectedAccessTime.get().time
            > 30 * 60 * 1000L
        ) {
            log.info { "Preemptive LoginRequired for /api/members/user/resendActivationCode, last protected access ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(
                SimpleResponse(
                    success = false,
                    description = "Preemptive LoginRequired response",
                    loginStatus = Response.LoginStatus.LoginRequired,
                ),
            )
        }

        val url = buildUrl("/api/members/user/resendActivationCode")
        return client.post(url) {
            // No parameters are added here, so the form body is empty.
            setBody(FormDataContent(this.url.parameters.build()))
            this.url.parameters.clear()
        }.body<ApiResponse<SimpleResponse>>().apply {
            if (response.success) {
                val time = Date.now()
                log.info { "Protected access succeeded at $time" }
                lastProtectedAccessTime.set(time)
            }
        }
    }

    /**
     * This call skips the 30-minute check and never updates the last protected access time.
     */
    override suspend fun pong(
        id: String,
        timestamp: DateTime,
        body: String,
    ): ApiResponse<SimpleResponse> {
        val url = buildUrl("/api/pong")
        return client.post(url) {
            parameter("id", id)
            parameter("body", body)
            // The timestamp is sent as an ISO date-time string.
            parameter("timestamp", timestamp.toIsoDateTimeString())
            setBody(FormDataContent(this.url.parameters.build()))
            this.url.parameters.clear()
        }.body()
    }
}
