/*
 * Wraps a Ktor HttpClient as an implementation of Api. Each call builds its URL from the
 * configured host through buildUrl, sends a GET or a form-encoded POST, and decodes the body into
 * ApiResponse or SimpleResponse types. Login also logs its outcome and throws a typed error when
 * it is rejected. ping and verifyCredentials turn failures into return values instead, but they
 * always rethrow CancellationException so coroutine cancellation still propagates.
 */
package com.telroro.client.repository.api

import com.telroro.client.Logger
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.DateTime
import com.telroro.client.model.GuessResult
import com.telroro.client.model.MessageInfo
import com.telroro.client.model.Response
import com.telroro.client.model.SearchResult
import com.telroro.client.model.SimpleResponse
import com.telroro.client.platform.Date
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Parameters
import io.ktor.http.isSuccess
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class KtorApi(private val client: HttpClient, private val log: Logger, private val host: String) : Api {

    /**
     * AtomicReference lets coroutines on different threads read and replace this timestamp without
     * locking. It starts at the time the instance is constructed.
     */
    internal val lastProtectedAccessTime: AtomicReference<Date> = AtomicReference(Date.now())

    /**
     * Example: host "api/v2/" loses its trailing slash, gains a leading one, and then gets the
     * path, so "/api/ping" gives "/api/v2/api/ping".
     */
    private fun buildUrl(path: String): String {
        val url = StringBuilder(host)
        // Only one trailing slash is removed, so that the leading slash of path is not doubled.
        if (url.lastIndexOf("/") == url.length - 1) {
            url.deleteCharAt(url.length - 1)
        }
        // A host given without a leading slash is made root-relative
        if (url.startsWith("api", true)) {
            url.insert(0, "/")
        }
        url.append(path)
        return url.toString()
    }

    private fun HttpResponse.isSuccess(): Boolean = this.status.isSuccess()
    /**
     * This reads the success flag carried in the response body, which is separate from the HTTP
     * status checked by isSuccess above.
     */
    private val ApiResponse<*>.success: Boolean get() = this.response.success

    /**
     * Adds one attribution header for each classifier that has attribution data. When force is
     * false, a classifier must also have maintainUserTrainData set.
     */
    private fun HttpRequestBuilder.maybeAddAttributionData(force: Boolean) {
        allTestedClassifiers.forEach { classifier ->
            if ((force || classifier.maintainUserTrainData) && classifier.hasAttributionData.get()) {
                this.headers {
                    append(classifier.attributionHeaderName, classifier.attributionData)
                }
            }
        }
    }

    /**
     * Ktor's parameter skips null values, so only showChildren=false reaches the query string.
     */
    override suspend fun getProducts(): ApiResponse<DataResponse<List<Product>>> {
        val response: HttpResponse = client.get {
            url(buildUrl("/api/products/list"))
            parameter("parentId", null)
            parameter("showChildren", false)
            parameter("authenticationIdntWof8T", null)
        }
        return response.body()
    }


    override suspend fun login(email: String, password: String): ApiResponse<DataResponse<UserDetails>> {
        val response: HttpResponse = client.post {
            url(buildUrl("/api/members/login"))
            setBody(FormDataContent(Parameters.build {
                append("email", email)
                append("password", password)
                // This resolves against the enclosing HttpRequestBuilder, so it adds request
                // headers rather than form fields.
                maybeAddAttributionData(false)
            }))
            this.headers {
                append("X-Uuid", uuid)
            }
        }
        val parsed = response.body<ApiResponse<DataResponse<UserDetails>>>()
        // A login counts as accepted only when the status is 2xx and the body also reports
        // success.
        if (response.isSuccess() && parsed.success) {
            // A rate-limited body is logged as a failure, but it is still returned without
            // throwing.
            if (parsed is ApiResponse.RateLimitedUgly) {
                log.info(LoginFailedMessage("Rate Limited", this))
            } else {
                log.info(LoginSuccessMessage(this))
            }
        } else {
            // Example: a 503 status gives ServerError with the detail or an empty string. A 401
            // status with no detail gives InvalidLogin("Unauthorized").
            val message = when {
                // Only statuses of 500 and above become ServerError. Every other failure becomes
                // InvalidLogin, using the server detail or else the HTTP status text.
                response.status.value >= 500 -> ServerError(parsed.response.detail ?: "")
                parsed.response.loginStatus == Response.LoginStatus.Fail ->
                    InvalidLogin(parsed.response.detail ?: response.status.description)
                parsed.response.loginStatus == Response.LoginStatus.RequestedLocationIsNotConfigured ->
                    InvalidLogin(parsed.response.detail ?: response.status.description)
                else -> InvalidLogin(parsed.response.detail ?: response.status.description)
            }
            log.info(LoginFailedMessage(message.toString(), this))
            // The chosen message object is thrown, so callers receive ServerError or InvalidLogin
            // as an exception after it has been logged.
            throw message
        }
        return parsed
    }

    override suspend fun getAccounts(): ApiResponse<DataResponse<List<SimpleAccountInfo>>> {
        val response: HttpResponse = client.get {
            url(buildUrl("/api/members/account/list"))
            parameter("overrideAcctId", null)
        }
        return response.body()
    }

    override suspend fun getAccount(id: Long): ApiResponse<DataResponse<ServerAccountInfo>> {
        TODO()
    }

    override suspend fun updateAccount(): ApiResponse<DataResponse<ServerAccountInfo>> {
        TODO("Not yet implemented")
    }

    override suspend fun updateUserSettings(settings: UserSettings): ApiResponse<DataResponse<UserSettings>> {
        val response: HttpResponse = client.post {
            url(buildUrl("/api/members/user/update"))
            setBody(FormDataContent(Parameters.build {
                append("settings", Json.encodeToString(settings))
                // Besides the full settings JSON, each entry returned by dropFirst is sent as its
                // own field, keyed by its classifier.
                dropFirst(settings.classifierSettings).forEach {
                    append("settings[${it.classifier}]", Json.encodeToString(it))
                }
            }))
        }
        return response.body()
    }

    /**
     * Only cancellation is rethrown. Any other Throwable is returned inside a failed response.
     */
    override suspend fun ping(): SimpleResponse {
        try {
            val response: HttpResponse = client.get {
                url(buildUrl("/api/ping"))
            }
            // A non-2xx status still returns the HttpResponse so the caller can inspect it, with
            // success set to false.
            return if (response.isSuccess()) SimpleResponse(true, null, response, null)
            else SimpleResponse(false, null, response, null)
        } catch (t: Throwable) {
            if (t is CancellationException) throw t
            return SimpleResponse(false, null, null, t)
        }
    }

    override suspend fun verifyCredentials(): Response.LoginStatus? {
        // If the client raises ResponseException for error statuses, its attached response is used
        // so the body can still be read. Any other non-cancellation failure returns null.
        val response: HttpResponse = try {
            client.get(buildUrl("/api/members/verifyCredentials"))
        } catch (e: ResponseException) {
            e.response
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            log.error("verifyCredentials failed", e)
            return null
        }
        // A decoding failure other than cancellation yields null, which the return below maps to
        // Fail.
        val parsed = try {
            response.body<ApiResponse<SimpleResponse>>()
        } catch (e: ResponseException) {
            log.error("verifyCredentials failed", e)
            return Response.LoginStatus.Fail
        } catch (e: Throwable) {
            if (e is CancellationException) {
                throw e
            } else null
        }
        // Callers can therefore tell null, meaning the request never completed, apart from Fail.
        return parsed?.response?.loginStatus ?: Response.LoginStatus.Fail
    }

    /**
     * This always throws IllegalStateException with the client in its message, so any caller
     * reaching it fails at once.
     */
    override suspend fun refreshJwt(): Boolean {
        throw IllegalStateException("$client shouldn't have envoked refresh on it's own")
    }
}
