/*
 * Implements Api over a Ktor HttpClient and decodes each reply into the expected ApiResponse type.
 * Most calls build the URL from baseUrl() plus a path, add fields with parameter(), then move
 * those fields from the query string into a FormDataContent body before posting. One shared
 * timestamp, lastProtectedAccessTime, marks the last successful gated or authentication call.
 * Gated calls compare it with a 30-minute limit, throw ApiRequestFailure carrying LoginRequired
 * with no network traffic when it is older, and move it to now after a successful reply. It starts
 * at Date.at(0L), so signIn, a token sign-in or a signUp must succeed before any gated call can go
 * out. Public calls such as findProvider, guess, listCountries and pong neither check nor refresh
 * it.
 */
package com.telroro.client.repository.api

import com.telroro.client.LoggerFactory
import com.telroro.client.NotificationsConsent
import com.telroro.client.model.Account
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.CollectionResponse
import com.telroro.client.model.Country
import com.telroro.client.model.Customer
import com.telroro.client.model.DataResponse
import com.telroro.client.model.DateTime
import com.telroro.client.model.EmailProvider
import com.telroro.client.model.GuessResult
import com.telroro.client.model.MessageInfo
import com.telroro.client.model.Oauth2Provider
import com.telroro.client.model.Product
import com.telroro.client.model.Response
import com.telroro.client.model.SearchResult
import com.telroro.client.model.SimpleResponse
import com.telroro.client.model.StartInfo
import com.telroro.client.model.StoreKitPayment
import com.telroro.client.model.User
import com.telroro.client.platform.Date
import com.telroro.client.repository.LocalSettingsRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import java.util.concurrent.atomic.AtomicReference

/**
 * A value of [lastProtectedAccessTime] older, in milliseconds, than this value leads
 * to a preemptive reauthentication.
 */
private const val estimatedBackendSessionTimeoutMillis = 1800 * 1000 /* 30 minutes */

// Protected calls fail fast with LoginRequired once the last successful protected access is older than this (30 minutes).
private const val preAuthTimeout = 1_800_000L

/**
 * Holds the same 30 minutes as preAuthTimeout. saveCustomer and saveUser compare against this
 * value instead.
 */
internal const val protectedSessionExpiration = 1_800_000L

/**
 * baseUrl is a function rather than a string, so it is read again for every request.
 * localSettingsRepository supplies stored attribution data and tells findProvider whether
 * credentials exist.
 */
internal class KtorApi(
  loggerFactory: LoggerFactory,
  private val client: HttpClient,
  private val baseUrl: () -> String,
  private val localSettingsRepository: LocalSettingsRepository
) : Api {
  /**
   * Takes the logger name from the runtime class and falls back to KtorApi's own simple name when
   * that is null.
   */
  private val log = loggerFactory.create(this::class.simpleName ?: KtorApi::class.simpleName!!)

  /**
   * Marks the start of the current access window and is shared by every call on this instance. The
   * AtomicReference lets concurrent coroutines read and replace it without locks. Each gated call
   * compares Date.now().time against its time and replaces it only after a successful reply.
   */
  internal val lastProtectedAccessTime = AtomicReference(Date.at(0L))


  /**
   * The two strings are joined with no separator added, which is why every path here begins with a
   * slash.
   */
  private fun buildUrl(path: String) = baseUrl() + path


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
      Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout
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

  /**
   * Generic form-post wrapper used by signIn. The gate applies only when the call is neither
   * public nor an authentication call. The timer is reset after a success when the call is
   * protected or is an authentication call. With the defaults (false, false) a call is gated and
   * refreshes the timer. signIn passes (false, true), so it skips the gate but still resets the
   * timer. A public, non-authentication call would do neither.
   */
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
      Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout
    ) {
      log.info {
        "Preemptively detected login required for protected endpoint [$path], triggering logout..."
      }
      // Thrown rather than returned, so no request is made and callers read the LoginRequired
      // status from ApiRequestFailure.response.
      throw ApiRequestFailure(SimpleResponse(
        false,
        "Preemptive LoginRequired response",
        loginStatus = Response.LoginStatus.LoginRequired
      ))
    }

    // block runs after url(), so its parameter() calls land on this URL's parameters in time to be
    // copied into the body.
    val httpResponse = client.post {
      url(buildUrl(path))
      block()
      // Send the collected parameters as a form body instead of the query string
      setBody(FormDataContent(url.parameters.build()))
      // The clear must come after the build. Without it, every field would also be sent again in
      // the query string.
      url.parameters.clear()
    }

    // The reified T lets the body decode into the caller's exact generic envelope type.
    val result = httpResponse.body<T>()

    // An ApiResponse result uses the server's success flag, and an HttpResponse uses its HTTP
    // status. Any other type counts as failure and leaves the timer unchanged.
    val succeeded = when(result) {
      is ApiResponse<*> -> result.response.success
      is HttpResponse -> result.status.isSuccess()
      else -> false
    }

    // Reset timer
    if (succeeded && (!isPublicEndpoint || isAuthenticationEndpoint)) {
      val currentDate = Date.now()
      log.info { "Resetting preemptive auth timer. ($currentDate)" }
      // Example: a reply at 10:00 lets gated calls proceed until 10:30, because the gate only
      // fires when more than 1_800_000 ms have passed.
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
      Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout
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

  /**
   * Adds the stored attribution data as an "attribution" field when some is stored and either
   * force is true or DateTime.now().diffDays(timestamp) is at most 30. With force false, a
   * diffDays of 31 drops the field, while force true sends it at any age. It only appends to the
   * URL parameters, so callers must invoke it before the parameters are moved into the form body.
   */
  private fun HttpRequestBuilder.maybeAddAttributionData(force: Boolean) {
    val attributionData = localSettingsRepository.attributionData

    if (
      attributionData != null &&
      (force || DateTime.now().diffDays(attributionData.timestamp) <= 30)
    ) {
      // The serialized attribution data travels as one string value.
      parameter("attribution", attributionData.serializeToString())
    }
  }

  /**
   * Goes through the post wrapper as an authentication call: the gate is skipped, and a successful
   * reply starts a fresh 30-minute window.
   */
  override suspend fun signIn(email: String, password: String): ApiResponse<SimpleResponse> {
    return post(path="/api/members/login", isPublicEndpoint = false, isAuthenticationEndpoint = true) {
      // The email is sent under the userName field name.
      parameter("userName", email)
      parameter("password", password)
    }
  }

    /**
     * Sent without the session check, so logging out does not depend on the access window being
     * open.
     */
    public override suspend fun signOut(deviceId: String): ApiResponse<SimpleResponse> {
        val response = client.post(buildUrl("/api/members/logout")) {
            parameter("deviceId", deviceId)
            // The collected parameters are sent as a form body, not in the query
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }
        return response.body<ApiResponse<SimpleResponse>>().also {
            val isProtectedEndpointSuccess = (it.response.success == true) && false
            if (isProtectedEndpointSuccess) {
                val accessTime = Date.now()
                log.info { "Last protected access time set to $accessTime" }
                lastProtectedAccessTime.set(accessTime)
            }
        }
    }

    /**
     * Gated GET that sends email as the username query parameter, left out when null. A 2xx status
     * refreshes the timer. Any other status throws ApiRequestFailure(SimpleResponse(false)) once
     * the timer step has been skipped. Unlike the other calls, it sends no form body and returns
     * nothing.
     */
    public override suspend fun switchUser(email: String?) {
        val accessDelta = Date.now().time - lastProtectedAccessTime.get().time
        // Fail early when no protected request succeeded within the last 30 minutes
        if (accessDelta > preAuthTimeout) {
            log.info {
                "No protected access since ${lastProtectedAccessTime.get()}, login required for /members/admin/switch-user"
            }
            throw ApiRequestFailure(
                SimpleResponse(
                    false,
                    "Preemptive LoginRequired response",
                    loginStatus = Response.LoginStatus.LoginRequired,
                )
            )
        }
        // Parameters stay in the query string here, because this GET builds no form body.
        val response = client.get(buildUrl("/members/admin/switch-user")) {
            parameter("username", email)
        }.body<HttpResponse>()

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

    /**
     * Token sign-in. It skips the gate and restarts the window only when the server reports
     * success.
     */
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
            val isProtectedEndpointSuccess = (it.response.success == true) && true
            if (isProtectedEndpointSuccess) {
                val accessTime = Date.now()
                log.info { "Last protected access time set to $accessTime" }
                lastProtectedAccessTime.set(accessTime)
            }
        }
    }

    /**
     * Posts to the same endpoint as signInUsingIdToken; only the token field name differs
     * (refreshToken instead of idToken).
     */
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

    /**
     * Account sign-up. It is not gated, because no window exists yet.
     */
    override suspend fun signUp(
        email: String?,
        password: String?,
        login: String?,
        host: String?,
        port: Int,
        encrypted: Boolean,
        protocol: String?,
        userTimeZone: String?,
        formatLocale: String?,
        textLocale: String?,
        campaign: String?,
    ): ApiResponse<DataResponse<User>> {
        // The decoded envelope's success flag decides whether lastProtectedAccessTime moves to
        // now. LastProtectedAccessTimeMessage builds the log text from that same Date only when
        // the logger asks for it.
        return client.post {
            url(buildUrl("/api/signup/byAccount"))
            parameter("email", email)
            parameter("password", password)
            parameter("accountLogin", login)
            parameter("host", host)
            parameter("port", port)
            parameter("encrypted", encrypted)
            parameter("protocolName", protocol)
            parameter("userTimeZone", userTimeZone)
            parameter("formatLocale", formatLocale)
            parameter("textLocale", textLocale)
            parameter("campaign", campaign)
            // With force true, stored attribution data is attached whatever its age. It is called
            // before the body is built so the field ends up in the form.
            maybeAddAttributionData(force = true)
            // The collected parameters are sent as the form body, not in the query.
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<User>>>()
            .also { if (it.response.success) lastProtectedAccessTime.set(Date.now().also { log.info(LastProtectedAccessTimeMessage(it)) }) }
    }

    /**
     * Public lookup with no gate and no timer update. Attribution data is forced only when
     * localSettingsRepository reports no stored credentials; otherwise it is sent only while
     * diffDays is at most 30.
     */
    override suspend fun findProvider(
        email: String?,
    ): ApiResponse<DataResponse<EmailProvider>> {
        return client.post {
            url(buildUrl("/api/server/lookupEmailProvider"))
            parameter("email", email)
            maybeAddAttributionData(force = !localSettingsRepository.hasCredentials())
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<EmailProvider>>>()
    }

    /**
     * Public call. All four arguments are optional, and any null one is left out of the form.
     */
    override suspend fun findOauth2Provider(
        userId: Long?,
        accountId: Long?,
        email: String?,
        state: String?,
    ): ApiResponse<DataResponse<Oauth2Provider>> {
        return client.post {
            url(buildUrl("/api/oauth2/provider"))
            parameter("userId", userId)
            parameter("accountId", accountId)
            parameter("email", email)
            parameter("state", state)
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<Oauth2Provider>>>()
    }

    /**
     * OAuth2 sign-up, sending providerName as oauth2Provider. Attribution is always attached, and
     * the timer moves only on a successful envelope.
     */
    override suspend fun signUp(
        providerName: String?,
        state: String?,
        refreshToken: String?,
        email: String?,
        userTimeZone: String?,
        formatLocale: String?,
        textLocale: String?,
    ): ApiResponse<DataResponse<User>> {
        return client.post {
            url(buildUrl("/api/signup/byOauth2"))
            parameter("oauth2Provider", providerName)
            parameter("state", state)
            parameter("refreshToken", refreshToken)
            parameter("email", email)
            parameter("userTimeZone", userTimeZone)
            parameter("formatLocale", formatLocale)
            parameter("textLocale", textLocale)
            maybeAddAttributionData(force = true)
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<User>>>()
            .also { if (it.response.success) lastProtectedAccessTime.set(Date.now().also { log.info(LastProtectedAccessTimeMessage(it)) }) }
    }

    /**
     * Shorthand for the envelope's inner success flag, used by searchMessages and reportMessage.
     */
    private val ApiResponse<*>.success: Boolean get() = this.response.success

    /**
     * Public call with no gate and no timer update. Attribution data is always attached, and the
     * password travels in the form body like the other fields.
     */
    override suspend fun guess(
        accountId: Long?,
        email: String?,
        login: String?,
        host: String?,
        password: String?,
        checkEmailRegistered: Boolean
    ): ApiResponse<DataResponse<GuessResult>> {
        val response: HttpResponse = client.post {
            url(buildUrl("/api/server/guess"))
            parameter("accountId", accountId)
            parameter("email", email)
            parameter("login", login)
            parameter("host", host)
            parameter("password", password)
            parameter("checkEmailRegistered", checkEmailRegistered)
            maybeAddAttributionData(true)
            // The collected query parameters are sent as a form body instead
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }
        return response.body()
    }

    /**
     * Gated message listing. Confidence bounds go out under dotted names through Double.toString.
     * For example, okConfidenceMin 0.0 and okConfidenceMax 1.0 send okConfidence.min=0.0 and
     * okConfidence.max=1.0. The paging values startIndex and maxItems are passed through
     * unchanged.
     */
    override suspend fun searchMessages(
        onlyUncertain: Boolean,
        showReported: Boolean,
        showDelivered: Boolean,
        archived: Boolean,
        okConfidenceMin: Double,
        spamConfidenceMin: Double,
        startIndex: Int,
        maxItems: Int,
        accountId: Long?,
        okConfidenceMax: Double,
        spamConfidenceMax: Double,
        searchParam: String?,
        classifications: Set<MessageInfo.Classification>?,
        filteredBefore: DateTime?
    ): ApiResponse<DataResponse<SearchResult<MessageInfo>>> {
        val path = "/api/members/message/list"
        // Fail early when the last protected access is older than 30 minutes
        if (Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout) {
            log.info { "Preemptive login required for $path" }
            throw ApiRequestFailure(
                SimpleResponse(
                    false,
                    "Preemptive LoginRequired response",
                    loginStatus = Response.LoginStatus.LoginRequired
                )
            )
        }
        val response: HttpResponse = client.post {
            url(buildUrl(path))
            parameter("onlyUncertain", onlyUncertain)
            parameter("showReported", showReported)
            parameter("showDelivered", showDelivered)
            parameter("archived", archived)
            parameter("okConfidence.min", okConfidenceMin)
            parameter("spamConfidence.min", spamConfidenceMin)
            parameter("startIndex", startIndex)
            parameter("maxItems", maxItems)
            parameter("accountId", accountId)
            parameter("okConfidence.max", okConfidenceMax)
            parameter("spamConfidence.max", spamConfidenceMax)
            parameter("searchParam", searchParam)
            // Each classification appends another field named classifications, so a set of two
            // sends two fields. A null or empty set adds none.
            classifications?.forEach {
                parameter("classifications", it)
            }
            // A null filteredBefore turns the value into null, and Ktor's parameter skips null
            // values, so the field is omitted.
            parameter("filteredBefore", filteredBefore?.toIsoDateTimeString())
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }
        val result = response.body<ApiResponse<DataResponse<SearchResult<MessageInfo>>>>()
        // Only a server-reported success refreshes the timer. A failed search leaves the old
        // window in place.
        if (result.success) {
            val date = Date.now()
            log.info { "Protected access at $date" }
            lastProtectedAccessTime.set(date)
        }
        return result
    }

    /**
     * Gated report call. Its flags are sent as "true" or "false", and the timer moves only on a
     * successful envelope.
     */
    override suspend fun reportMessage(
        messageId: Long,
        category: MessageInfo.Classification,
        doRelease: Boolean,
        confirmedNotVirus: Boolean
    ): ApiResponse<DataResponse<MessageInfo>> {
        val path = "/api/members/message/report"
        // Fail early when the last protected access is older than 30 minutes
        if (Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout) {
            log.info { "Preemptive login required for $path" }
            throw ApiRequestFailure(
                SimpleResponse(
                    false,
                    "Preemptive LoginRequired response",
                    loginStatus = Response.LoginStatus.LoginRequired
                )
            )
        }
        val response: HttpResponse = client.post {
            url(buildUrl(path))
            parameter("messageId", messageId)
            parameter("category", category)
            parameter("doRelease", doRelease)
            parameter("confirmedNotVirus", confirmedNotVirus)
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }
        val result = response.body<ApiResponse<DataResponse<MessageInfo>>>()
        if (result.success) {
            val date = Date.now()
            log.info { "Protected access at $date" }
            lastProtectedAccessTime.set(date)
        }
        return result
    }

    /**
     * Gated bulk removal. A null accountId leaves the accountId field out of the form.
     */
    override suspend fun emptyMessages(
        archived: Boolean,
        accountId: Long?,
    ): ApiResponse<SimpleResponse> {
        // Example: with the last success at 1_000_000 ms, a call at 2_800_000 ms gives exactly
        // 1_800_000 and still proceeds, while a call at 2_800_001 ms throws.
        if (Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout) {
            log.info { "Preemptive LoginRequired for /api/members/message/empty, last protected access at ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
        }
        val response = client.post(buildUrl("/api/members/message/empty")) {
            parameter("archived", archived)
            parameter("accountId", accountId)
            // The collected URL parameters are sent as the form body instead
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<SimpleResponse>>()
        
        // result is declared as Any so the when can test both the envelope and the raw-response
        // type. For this ApiResponse it reads the server success flag.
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
    
    /**
     * Gated deletion by id. For example, ids [4, 9] send messageIds=4 and messageIds=9. An empty
     * collection still sends the request, with an empty body.
     */
    override suspend fun batchDeleteMessages(
        messageIds: Collection<Long>,
    ): ApiResponse<CollectionResponse<Long>> {
        if (Date.now().time - lastProtectedAccessTime.get().time > preAuthTimeout) {
            log.info { "Preemptive LoginRequired for /api/members/message/batchDelete, last protected access at ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
        }
        val response = client.post(buildUrl("/api/members/message/batchDelete")) {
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
    
    /**
     * Gated single-message restore. It uses the same gate, form body and timer rule as
     * batchDeleteMessages.
     */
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
    
    /**
     * Gated start-up call, so it throws LoginRequired until an authentication call has succeeded
     * in the last 30 minutes. A successful reply extends the window. Attribution data goes along
     * only while diffDays is at most 30, because force is false. Null arguments are omitted, and
     * notificationsConsent is sent in its toString() form.
     */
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

    /**
     * Public call with no gate and no timer change. No parameters are added, so the form body is
     * empty.
     */
    override suspend fun listCountries(): ApiResponse<CollectionResponse<Country>> {
        val response = client.post(buildUrl("/api/country/list")){
            // Send the collected parameters as a form body instead of the query string
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<CollectionResponse<Country>>>()

        return response
    }

    /**
     * Gated by protectedSessionExpiration, which equals preAuthTimeout at 1_800_000 ms. The name
     * is sent under a customer. field name and the rest under invoiceInformation. field names,
     * with nulls omitted.
     */
    override suspend fun saveCustomer(
        name: String?,
        contactFirstName: String?,
        contactLastName: String?,
        contactEmail: String?,
        addressLine1: String?,
        addressLine2: String?,
        postcode: String?,
        city: String?,
        state: String?,
        country: String?,
        vatNumber: String?
    ): ApiResponse<DataResponse<Customer>> {
        // now is taken before the gate. The timer update below takes a fresh Date.now() once the
        // reply has arrived.
        val now = Date.now()

        if(now.time - lastProtectedAccessTime.get().time > protectedSessionExpiration){
            log.info { "Preemptive login required for /api/members/customer/save, last protected access at ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(
                SimpleResponse(
                    false,
                    "Preemptive LoginRequired response",
                    loginStatus = Response.LoginStatus.LoginRequired
                )
            )
        }

        val response = client.post(buildUrl("/api/members/customer/save")) {
            parameter("customer.name", name)
            parameter("invoiceInformation.contactFirstName", contactFirstName)
            parameter("invoiceInformation.contactLastName", contactLastName)
            parameter("invoiceInformation.contactEmail", contactEmail)
            parameter("invoiceInformation.addressLine1", addressLine1)
            parameter("invoiceInformation.addressLine2", addressLine2)
            parameter("invoiceInformation.postcode", postcode)
            parameter("invoiceInformation.city", city)
            parameter("invoiceInformation.state", state)
            parameter("invoiceInformation.country", country)
            parameter("invoiceInformation.vatNumber", vatNumber)
            // Send the collected parameters as a form body instead of the query string
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<Customer>>>()

        if(response.response.success){
            val accessTime = Date.now()
            log.info { "Protected access succeeded at $accessTime" }
            lastProtectedAccessTime.set(accessTime)
        }
        return response
    }

    /**
     * Gated the same way as saveCustomer. Fields use user. and preferences. prefixes, and the id
     * is sent unprefixed so the server knows which user to update.
     */
    override suspend fun saveUser(
        id: Long,
        email: String?,
        login: String?,
        firstName: String?,
        lastName: String?,
        reportIntervalOption: Int,
        newsletterFilterEnabled: Boolean,
        serverBlacklistFilterEnabled: Boolean,
        headerBlacklistFilterEnabled: Boolean,
        notificationsEnabled: Boolean
    ): ApiResponse<DataResponse<User>> {
        val now = Date.now()

        if(now.time - lastProtectedAccessTime.get().time > protectedSessionExpiration){
            log.info { "Preemptive login required for /api/members/user/save, last protected access at ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(
                SimpleResponse(
                    false,
                    "Preemptive LoginRequired response",
                    loginStatus = Response.LoginStatus.LoginRequired
                )
            )
        }

        val response = client.post(buildUrl("/api/members/user/save")) {
            parameter("id", id)
            parameter("user.email", email)
            parameter("user.login", login)
            parameter("user.firstName", firstName)
            parameter("user.lastName", lastName)
            parameter("preferences.reportIntervalOption", reportIntervalOption)
            parameter("newsletterFilterEnabled", newsletterFilterEnabled)
            parameter("preferences.serverBlacklistFilterEnabled", serverBlacklistFilterEnabled)
            parameter("preferences.headerBlacklistFilterEnabled", headerBlacklistFilterEnabled)
            parameter("preferences.notificationsEnabled", notificationsEnabled)
            // Send the collected parameters as a form body instead of the query string
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<User>>>()

        if(response.response.success){
            val accessTime = Date.now()
            log.info { "Protected access succeeded at $accessTime" }
            lastProtectedAccessTime.set(accessTime)
        }
        return response
    }

  companion object {
    /**
     * Equals 1000 × 60 × 30 = 1_800_000 ms, the same 30 minutes as preAuthTimeout. changePassword,
     * blacklist, whitelist and deblacklist gate on this value.
     */
    private const val authRenewalInterval: Long = 1000L * 60 * 30
  }

  /**
   * Gated on authRenewalInterval. It builds the request by hand as an HttpStatement over a fresh
   * HttpRequestBuilder and runs it on client. No local check compares newPassword with
   * newPasswordConfirm; all three values are sent as given.
   */
  override suspend fun changePassword(
    oldPassword: String,
    newPassword: String,
    newPasswordConfirm: String
  ): ApiResponse<SimpleResponse> {
    // The let computes the elapsed milliseconds. For example, a last success at 10:00:00.000 and a
    // call at 10:30:00.001 give 1_800_001, and the call throws.
    if (Date.now().time.let {
        it - lastProtectedAccessTime.get().time
      } > authRenewalInterval
    ) {
      log.info { "Preemptively avoiding a call to '/api/change-password/save' due to impending auth renewal" }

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
        url.parameters.clear()
        // The method is set explicitly because a fresh HttpRequestBuilder defaults to GET.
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

  /**
   * Gated on authRenewalInterval. It is built the same way as changePassword, with a single
   * address field, and returns the updated User.
   */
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

  /**
   * Gated on authRenewalInterval, with one address field. The timer moves only when the envelope
   * reports success.
   */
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

  /**
   * Gated on authRenewalInterval, with one address field. It is built the same way as blacklist.
   */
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

    /**
     * Gated on preAuthTimeout. preemptiveAuthLogger only formats the log text, and that text is
     * built inside log.info's lambda when the logger evaluates it.
     */
    override suspend fun dewhitelist(address: String): ApiResponse<DataResponse<User>> {
        val preemptiveAuthLogger = { requestPath: String ->
            "Protected call failure preemptively due to a time since last protected call greater than 1800000 milliseconds. url = $requestPath, time = ${lastProtectedAccessTime.get()}"
        }
        val preemptiveLoggedOutError = "Preemptive LoginRequired response"
        val path = "/api/members/user/dewhitelist"
        // Fail without calling the server when the last protected call is older than 30 minutes
        if ((Date.now().time - lastProtectedAccessTime.get().time) > preAuthTimeout) {
            log.info { preemptiveAuthLogger(path) }
            throw ApiRequestFailure(SimpleResponse(success = false, message = preemptiveLoggedOutError, loginStatus = Response.LoginStatus.LoginRequired))
        }
        // Parameters are collected on the URL, then moved into the form body
        val response = client.request {
            url(buildUrl(path))
            parameter("address", address)
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
            // client.request sends with whatever method the builder holds, hence the explicit
            // Post.
            method = HttpMethod.Post
        }
        // The envelope's success flag alone decides the timer update below.
        val body = response.body<ApiResponse<DataResponse<User>>>()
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
     * Gated call that posts the account id as id to the suspend path. It follows the same gate,
     * body and timer rule as dewhitelist.
     */
    override suspend fun pauseAccount(accountId: Long): ApiResponse<DataResponse<Account>> {
        val preemptiveAuthLogger = { requestPath: String ->
            "Protected call failure preemptively due to a time since last protected call greater than 1800000 milliseconds. url = $requestPath, time = ${lastProtectedAccessTime.get()}"
        }
        val preemptiveLoggedOutError = "Preemptive LoginRequired response"
        val path = "/api/members/account/suspend"
        // Fail without calling the server when the last protected call is older than 30 minutes
        if ((Date.now().time - lastProtectedAccessTime.get().time) > preAuthTimeout) {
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
     * Gated call that posts the account id as id to the resume path. It follows the same pattern
     * as pauseAccount.
     */
    override suspend fun resumeAccount(accountId: Long): ApiResponse<DataResponse<Account>> {
        val preemptiveAuthLogger = { requestPath: String ->
            "Protected call failure preemptively due to a time since last protected call greater than 1800000 milliseconds. url = $requestPath, time = ${lastProtectedAccessTime.get()}"
        }
        val preemptiveLoggedOutError = "Preemptive LoginRequired response"
        val path = "/api/members/account/resume"
        // Fail without calling the server when the last protected call is older than 30 minutes
        if ((Date.now().time - lastProtectedAccessTime.get().time) > preAuthTimeout) {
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
     * Gated account removal. The reply is a SimpleResponse, and its success flag moves the timer.
     */
    override suspend fun deleteAccount(accountId: Long): ApiResponse<SimpleResponse> {
        val preemptiveAuthLogger = { requestPath: String ->
            "Protected call failure preemptively due to a time since last protected call greater than 1800000 milliseconds. url = $requestPath, time = ${lastProtectedAccessTime.get()}"
        }
        val preemptiveLoggedOutError = "Preemptive LoginRequired response"
        val path = "/api/members/account/delete"
        // Fail without calling the server when the last protected call is older than 30 minutes
        if ((Date.now().time - lastProtectedAccessTime.get().time) > preAuthTimeout) {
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

	/**
	 * Gated call that sends the new value as newJunkFolderFilteringEnabled. The timer step is
	 * delegated to finishAccountCall.
	 */
	override suspend fun changeJunkFolderFilteringEnabled(accountId: Long, enabled: Boolean): ApiResponse<DataResponse<Account>>
	{
		// More than 30 minutes since the last protected access
		val preemptiveAuth = (Date.now().time - lastProtectedAccessTime.get().time) > preAuthTimeout
		if(preemptiveAuth)
		{
			val path = "/api/members/account/remote/changeJunkFolderFilteringEnabled"
			log.info { "Last protected access at ${lastProtectedAccessTime.get()}, requiring login before $path" }
			throw ApiRequestFailure( SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
		}

		val response: ApiResponse<DataResponse<Account>> = client.post(buildUrl("/api/members/account/remote/changeJunkFolderFilteringEnabled")) {
			parameter("id", accountId)
			parameter("newJunkFolderFilteringEnabled", enabled)
			setBody(FormDataContent(url.parameters.build()))
			url.parameters.clear()
		}.body()
		return finishAccountCall(response)
	}

	/**
	 * Server-based account creation under userId. Connection settings use account.server. field
	 * names, and nulls are omitted. It is gated on preAuthTimeout, and finishAccountCall handles
	 * the timer.
	 */
	override suspend fun createAccount(userId: Long,
	                                   email: String?,
	                                   password: String?,
	                                   protocolName: String?,
	                                   login: String?,
	                                   host: String?,
	                                   port: Int,
	                                   encrypted: Boolean): ApiResponse<DataResponse<Account>>
	{
		// More than 30 minutes since the last protected access
		val preemptiveAuth = (Date.now().time - lastProtectedAccessTime.get().time) > preAuthTimeout
		if(preemptiveAuth)
		{
			val path = "/api/members/account/remote/create"
			log.info { "Last protected access at ${lastProtectedAccessTime.get()}, requiring login before $path" }
			throw ApiRequestFailure( SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
		}

		val response: ApiResponse<DataResponse<Account>> = client.post(buildUrl("/api/members/account/remote/create")) {
			parameter("userId", userId)
			parameter("account.email", email)
			parameter("account.password", password)
			parameter("protocolName", protocolName)
			parameter("account.login", login)
			parameter("account.server.host", host)
			parameter("account.server.port", port)
			parameter("account.server.encrypted", encrypted)
			setBody(FormDataContent(url.parameters.build()))
			url.parameters.clear()
		}.body()
		return finishAccountCall(response)
	}

	/**
	 * OAuth2 account creation. The id argument is sent as userId, providerName as oauth2Provider,
	 * and a null refreshToken is omitted.
	 */
	override suspend fun createAccount(id: Long,
	                                   providerName: String,
	                                   refreshToken: String?,
	                                   email: String,
	                                   accountLogin: String): ApiResponse<DataResponse<Account>>
	{
		// More than 30 minutes since the last protected access
		val preemptiveAuth = (Date.now().time - lastProtectedAccessTime.get().time) > preAuthTimeout
		if(preemptiveAuth)
		{
			val path = "/api/members/account/remote/oauth2Create"
			log.info { "Last protected access at ${lastProtectedAccessTime.get()}, requiring login before $path" }
			throw ApiRequestFailure( SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
		}

		val response: ApiResponse<DataResponse<Account>> = client.post(buildUrl("/api/members/account/remote/oauth2Create")) {
			parameter("userId", id)
			parameter("oauth2Provider", providerName)
			parameter("refreshToken", refreshToken)
			parameter("account.email", email)
			parameter("account.login", accountLogin)
			setBody(FormDataContent(url.parameters.build()))
			url.parameters.clear()
		}.body()
		return finishAccountCall(response)
	}

	/**
	 * Shared tail for changeJunkFolderFilteringEnabled and both createAccount overloads. It moves
	 * lastProtectedAccessTime to now when the response reports success and returns the same
	 * response object. Any type other than ApiResponse or HttpResponse counts as failure.
	 */
	private suspend fun <T> finishAccountCall(response: T): T
	{
		val succeeded = when(response)
		{
			is ApiResponse<*> -> response.response.success
			is HttpResponse -> response.status.isSuccess()
			else -> false
		}
		if(succeeded)
		{
			val accessTime = Date.now()
			log.info { "Updating last protected access time to $accessTime" }
			lastProtectedAccessTime.set(accessTime)
		}

		return response
	}

    /**
     * Gated update of a server-based account. Success is read straight from
     * response.response.success before the timer moves.
     */
    override suspend fun saveAccount(
        id: Long,
        userId: Long,
        email: String?,
        login: String?,
        host: String?,
        port: Int,
        encrypted: Boolean,
        password: String?,
        protocolName: String?,
        junkFolderFilteringEnabled: Boolean
    ): ApiResponse<DataResponse<Account>> {
        val now = Date.now()

        if (now.time - lastProtectedAccessTime.get().time > preAuthTimeout) {
            val uri = "/api/members/account/remote/save"
            log.info { "Preemptive login required for $uri, last protected access at ${lastProtectedAccessTime.get()}" }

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

    /**
     * Gated OAuth2 account update. It sends providerName as oauth2Provider, together with
     * refreshToken and state.
     */
    override suspend fun saveAccount(
        id: Long,
        userId: Long,
        providerName: String,
        refreshToken: String,
        email: String?,
        state: String,
    ): ApiResponse<DataResponse<Account>> {
        val now = Date.now()

        if (now.time - lastProtectedAccessTime.get().time > preAuthTimeout) {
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

    /**
     * Gated even though it takes no arguments. It sends an empty form body, and a successful list
     * extends the window.
     */
    override suspend fun listProducts(): ApiResponse<CollectionResponse<Product>> {
        val now = Date.now()

        if (now.time - lastProtectedAccessTime.get().time > preAuthTimeout) {
            val uri = "/api/members/product/list"
            log.info { "Preemptive login required for $uri, last protected access at ${lastProtectedAccessTime.get()}" }

            throw ApiRequestFailure(SimpleResponse(false, "Preemptive LoginRequired response", loginStatus = Response.LoginStatus.LoginRequired))
        }

        val response = client.post(buildUrl("/api/members/product/list")) {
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

    /**
     * Gated payment call whose only field is the receipt string.
     */
    override suspend fun extendSubscription(
        storeKitReceipt: String,
    ): ApiResponse<DataResponse<StoreKitPayment>> {
        // Protected calls fail without a request once the last protected access is older than 30 minutes
        if (Date.now().time - lastProtectedAccessTime.get().time
            > preAuthTimeout
        ) {
            log.info { "Preemptive LoginRequired for /api/members/product/pay, last protected access ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(
                SimpleResponse(
                    success = false,
                    message = "Preemptive LoginRequired response",
                    loginStatus = Response.LoginStatus.LoginRequired,
                ),
            )
        }

        // This local url shadows the builder's url property, which is why the block below must
        // write this.url to reach the parameters.
        val url = buildUrl("/api/members/product/pay")
        return client.post(url) {
            parameter("receipt", storeKitReceipt)
            // The query parameters are sent as the form body instead
            setBody(FormDataContent(this.url.parameters.build()))
            this.url.parameters.clear()
        }.body<ApiResponse<DataResponse<StoreKitPayment>>>().apply {
            // Inside apply, response is the decoded envelope's own response field, so this reads
            // the server success flag.
            if (response.success) {
                val time = Date.now()
                log.info { "Protected access succeeded at $time" }
                lastProtectedAccessTime.set(time)
            }
        }
    }

    /**
     * Gated call with no fields, so it sends an empty form body. A successful reply extends the
     * window.
     */
    override suspend fun resendActivationCode(): ApiResponse<SimpleResponse> {
        // Protected calls fail without a request once the last protected access is older than 30 minutes
        if (Date.now().time - lastProtectedAccessTime.get().time
            > preAuthTimeout
        ) {
            log.info { "Preemptive LoginRequired for /api/members/user/resendActivationCode, last protected access ${lastProtectedAccessTime.get()}" }
            throw ApiRequestFailure(
                SimpleResponse(
                    success = false,
                    message = "Preemptive LoginRequired response",
                    loginStatus = Response.LoginStatus.LoginRequired,
                ),
            )
        }

        val url = buildUrl("/api/members/user/resendActivationCode")
        return client.post(url) {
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
     * Public call. It neither checks the window nor moves the timer, even when it succeeds.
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
            parameter("timestamp", timestamp.toIsoDateTimeString())
            setBody(FormDataContent(this.url.parameters.build()))
            this.url.parameters.clear()
        }.body()
    }
}
