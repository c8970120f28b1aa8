package com.telroro.client.repository.api

import com.telroro.client.Logger
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.Response
import com.telroro.client.model.SimpleResponse
import com.telroro.client.model.User
import com.telroro.client.platform.Date
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import java.util.concurrent.atomic.AtomicReference

// The password change and the blacklist, whitelist and deblacklist requests.
// Each one checks how recently the protected access happened, then posts a
// form and reads the answer.
internal class KtorApi(
    private val client: HttpClient,
    private val log: Logger
) : Api {

  companion object {
    /**
     * 1000 ms × 60 × 30 = 1,800,000 ms, so 30 minutes since the last successful protected call.
     */
    private const val authRenewalInterval: Long = 1000L * 60 * 30
  }

  /**
   * Starts at construction time, so the first 30 minutes after this object is created count as
   * recent access even before any call succeeds.
   */
  private val lastProtectedAccessTime: AtomicReference<Date> = AtomicReference(Date.now())


  override suspend fun changePassword(
    oldPassword: String,
    newPassword: String,
    newPasswordConfirm: String
  ): ApiResponse<SimpleResponse> {
    // An elapsed time of exactly the interval still passes; only more than 1,800,000 ms blocks the
    // call. Example: with the last success at t, a call at t + 1,800,001 ms throws.
    if (Date.now().time.let {
        it - lastProtectedAccessTime.get().time
      } > authRenewalInterval
    ) {
      log.info { "Preemptively avoiding a call to '/api/change-password/save' due to impending auth renewal" }

      // Thrown before any request is built, so the server never sees the call and the caller gets
      // a LoginRequired status instead.
      throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
    }

    // The query parameters are moved into a form body before posting
    val response: ApiResponse<SimpleResponse> =
      HttpStatement(HttpRequestBuilder().apply {
        url(buildUrl("/api/change-password/save"))
        parameter("oldPassword", oldPassword)
        parameter("newPassword", newPassword)
        parameter("newPasswordConfirm", newPasswordConfirm)
        setBody(FormDataContent(url.parameters.build()))
        // Clearing only after the body is built keeps the password fields out of the URL; swapping
        // these two lines would post an empty form.
        url.parameters.clear()
        method = HttpMethod.Post
      }, client).execute().body()

    val success = when (val result: Any = response) {
      is ApiResponse<*> -> result.response.success
      is HttpResponse -> result.status.isSuccess()
      else -> false
    }

    // Only a successful answer moves the timestamp; a failed one leaves the window counting from
    // the previous success.
    if (success) {
      val now = Date.now()
      log.info { "Changed protected access time of user to ${now}" }
      // Reading and setting the time are separate steps, so when calls finish together the time
      // written last is the one kept.
      lastProtectedAccessTime.set(now)
    }

    return response
  }

  override suspend fun blacklist(address: String): ApiResponse<DataResponse<User>> {
    if (Date.now().time.let {
        it - lastProtectedAccessTime.get().time
      } > authRenewalInterval
    ) {
      log.info { "Preemptively avoiding a call to '/api/members/user/blacklist' due to impending auth renewal" }

      throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
    }

    val response: ApiResponse<DataResponse<User>> =
      HttpStatement(HttpRequestBuilder().apply {
        url(buildUrl("/api/members/user/blacklist"))
        parameter("address", address)
        setBody(FormDataContent(url.parameters.build()))
        // As in changePassword, the address ends up only in the form body, not in the query
        // string.
        url.parameters.clear()
        method = HttpMethod.Post
      }, client).execute().body()

    val success = when (val result: Any = response) {
      is ApiResponse<*> -> result.response.success
      is HttpResponse -> result.status.isSuccess()
      else -> false
    }

    if (success) {
      val now = Date.now()
      log.info { "Changed protected access time of user to ${now}" }
      lastProtectedAccessTime.set(now)
    }

    return response
  }

  override suspend fun whitelist(address: String): ApiResponse<DataResponse<User>> {
    if (Date.now().time.let {
        it - lastProtectedAccessTime.get().time
      } > authRenewalInterval
    ) {
      log.info { "Preemptively avoiding a call to '/api/members/user/whitelist' due to impending auth renewal" }

      throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
    }

    val response: ApiResponse<DataResponse<User>> =
      HttpStatement(HttpRequestBuilder().apply {
        url(buildUrl("/api/members/user/whitelist"))
        parameter("address", address)
        setBody(FormDataContent(url.parameters.build()))
        url.parameters.clear()
        method = HttpMethod.Post
      }, client).execute().body()

    val success = when (val result: Any = response) {
      is ApiResponse<*> -> result.response.success
      is HttpResponse -> result.status.isSuccess()
      else -> false
    }

    if (success) {
      val now = Date.now()
      log.info { "Changed protected access time of user to ${now}" }
      lastProtectedAccessTime.set(now)
    }

    return response
  }

  override suspend fun deblacklist(address: String): ApiResponse<DataResponse<User>> {
    if (Date.now().time.let {
        it - lastProtectedAccessTime.get().time
      } > authRenewalInterval
    ) {
      log.info { "Preemptively avoiding a call to '/api/members/user/deblacklist' due to impending auth renewal" }

      throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
    }

    val response: ApiResponse<DataResponse<User>> =
      HttpStatement(HttpRequestBuilder().apply {
        url(buildUrl("/api/members/user/deblacklist"))
        parameter("address", address)
        setBody(FormDataContent(url.parameters.build()))
        url.parameters.clear()
        method = HttpMethod.Post
      }, client).execute().body()

    val success = when (val result: Any = response) {
      is ApiResponse<*> -> result.response.success
      is HttpResponse -> result.status.isSuccess()
      else -> false
    }

    if (success) {
      val now = Date.now()
      log.info { "Changed protected access time of user to ${now}" }
      lastProtectedAccessTime.set(now)
    }

    return response
  }
}
