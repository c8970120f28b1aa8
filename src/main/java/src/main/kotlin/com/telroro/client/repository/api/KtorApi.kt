package com.telroro.client.repository.api

import com.telroro.client.LoggerFactory
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DateTime
import com.telroro.client.model.Response
import com.telroro.client.model.SimpleResponse
import com.telroro.client.platform.Date
import com.telroro.client.repository.LocalSettingsRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import java.util.concurrent.atomic.AtomicReference

internal class KtorApi(
  loggerFactory: LoggerFactory,
  private val client: HttpClient,
  private val baseUrl: () -> String,
  private val localSettingsRepository: LocalSettingsRepository
) : Api {
  private val log = loggerFactory.create(this::class.simpleName ?: KtorApi::class.simpleName!!)

  /**
   * Starts at epoch 0, so every protected request fails preemptively until an authentication
   * endpoint or protected request succeeds.
   */
  private val lastProtectedAccessTime = AtomicReference(Date.at(0L))


  private fun buildUrl(path: String) = baseUrl() + path


  /**
   * Runs block under the same timeout check as post and get. Only ApiResponse and HttpResponse
   * results can count as success.
   */
  private inline fun <reified T: Any> preemptiveAuth(
    path: String,
    isPublicEndpoint: Boolean,
    isAuthenticationEndpoint: Boolean,
    block: () -> T
  ): T {

    // Treat a protected request as requiring login when no protected access
    // succeeded within the last 30 minutes
    if (
      !isPublicEndpoint
      &&
      !isAuthenticationEndpoint
      &&
      Date.now().time - lastProtectedAccessTime.get().time > (30 * 1000 * 60)
    ) {
      log.info {
        "Preemptively detected login required for protected endpoint [$path], triggering logout..."
      }
      // Thrown before any request is sent. The 30-minute window is 30 * 1000 * 60 = 1,800,000 ms.
      throw ApiRequestFailure(SimpleResponse(
        false,
        "Preemptive LoginRequired response",
        loginStatus = Response.LoginStatus.LoginRequired
      ))
    }

    val result = block()

    val succeeded = when(result) {
      is ApiResponse<*> -> result.response.success
      is HttpResponse -> result.status.isSuccess()
      else -> false
    }

    // Reset timer
    if (succeeded && (!isPublicEndpoint || isAuthenticationEndpoint)) {
      val currentDate = Date.now()
      log.info { "Resetting preemptive auth timer. ($currentDate)" }
      lastProtectedAccessTime.set(currentDate)
    }

    return result
  }

  private suspend inline fun <reified T> post(
    path: String,
    isPublicEndpoint: Boolean = false,
    isAuthenticationEndpoint: Boolean = false,
    block: HttpRequestBuilder.() -> Unit = {}
  ): T {

    // Treat a protected request as requiring login when no protected access
    // succeeded within the last 30 minutes
    if (
      !isPublicEndpoint
      &&
      !isAuthenticationEndpoint
      &&
      Date.now().time - lastProtectedAccessTime.get().time > (30 * 1000 * 60)
    ) {
      log.info {
        "Preemptively detected login required for protected endpoint [$path], triggering logout..."
      }
      throw ApiRequestFailure(SimpleResponse(
        false,
        "Preemptive LoginRequired response",
        loginStatus = Response.LoginStatus.LoginRequired
      ))
    }

    val httpResponse = client.post {
      url(buildUrl(path))
      block()
      // Send the collected parameters as a form body instead of the query string
      setBody(FormDataContent(url.parameters.build()))
      // Clearing after build() keeps the parameters, including the sign-in password, out of the
      // query string, so they are sent only in the form body.
      url.parameters.clear()
    }

    val result = httpResponse.body<T>()

    // Any other result type counts as failure, so it never resets the timer.
    val succeeded = when(result) {
      is ApiResponse<*> -> result.response.success
      is HttpResponse -> result.status.isSuccess()
      else -> false
    }

    // Reset timer
    if (succeeded && (!isPublicEndpoint || isAuthenticationEndpoint)) {
      // Only protected or authentication endpoints reach here. A successful public call leaves the
      // timer unchanged.
      val currentDate = Date.now()
      log.info { "Resetting preemptive auth timer. ($currentDate)" }
      lastProtectedAccessTime.set(currentDate)
    }

    return result
  }

  private suspend inline fun <reified T> get(
    path: String,
    isPublicEndpoint: Boolean = false,
    isAuthenticationEndpoint: Boolean = false,
    block: HttpRequestBuilder.() -> Unit
  ): T {

    // Treat a protected request as requiring login when no protected access
    // succeeded within the last 30 minutes
    if (
      !isPublicEndpoint
      &&
      !isAuthenticationEndpoint
      &&
      Date.now().time - lastProtectedAccessTime.get().time > (30 * 1000 * 60)
    ) {
      log.info {
        "Preemptively detected login required for protected endpoint [$path], triggering logout..."
      }
      throw ApiRequestFailure(SimpleResponse(
        false,
        "Preemptive LoginRequired response",
        loginStatus = Response.LoginStatus.LoginRequired
      ))
    }

    val httpResponse = client.get {
      url(buildUrl(path))
      block()
    }

    val result = httpResponse.body<T>()

    val succeeded = when(result) {
      is ApiResponse<*> -> result.response.success
      is HttpResponse -> result.status.isSuccess()
      else -> false
    }

    // Reset timer
    if (succeeded && (!isPublicEndpoint || isAuthenticationEndpoint)) {
      val currentDate = Date.now()
      log.info { "Resetting preemptive auth timer. ($currentDate)" }
      lastProtectedAccessTime.set(currentDate)
    }

    return result
  }

  private fun HttpRequestBuilder.maybeAddAttributionData(forceAdd: Boolean) {
    val attributionData = localSettingsRepository.getAttributionData()

    // With no stored attribution data nothing is added. Otherwise it is added when forced, or when
    // diffDays against its timestamp is at most 30.
    if (
      attributionData != null &&
      (forceAdd || DateTime.now().diffDays(attributionData.timestamp) <= 30)
    ) {
      // In post this parameter moves into the form body along with the others.
      parameter("attribution", attributionData.serializeToString())
    }
  }

  override suspend fun signIn(email: String, password: String): ApiResponse<SimpleResponse> {
    // As an authentication endpoint this skips the timeout check, and a successful login restarts
    // the 30-minute window.
    return post(path="/api/members/login", isPublicEndpoint = false, isAuthenticationEndpoint = true) {
      parameter("userName", email)
      parameter("password", password)
    }
  }

}
