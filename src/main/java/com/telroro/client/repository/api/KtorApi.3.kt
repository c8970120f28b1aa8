package com.telroro.client.repository.api

import com.telroro.client.Logger
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.DataResponse
import com.telroro.client.model.EmailProvider
import com.telroro.client.model.Oauth2Provider
import com.telroro.client.model.User
import com.telroro.client.platform.Date
import com.telroro.client.repository.LocalSettingsRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.request.forms.FormDataContent
import java.util.concurrent.atomic.AtomicReference

/**
 * Every call gathers its arguments in the URL parameters first, then moves them into a form body.
 */
class KtorApi(
    private val client: HttpClient,
    private val localSettingsRepository: LocalSettingsRepository,
    private val log: Logger,
    private val lastProtectedAccessTime: AtomicReference<Date>,
) : Api {

    /**
     * The current time is stored in lastProtectedAccessTime only on a successful response. A
     * failed sign-up leaves it unchanged.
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
        return client.post {
            url(buildUrl("/api/signup/byAccount"))
            // Ktor's parameter() skips null values, so a null argument is left out of the form
            // rather than sent empty.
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
            // This runs before the body is built, so whatever it appends to the parameters goes
            // into the form too.
            maybeAddAttributionData(force = true)
            // The collected parameters are sent as the form body, not in the query.
            setBody(FormDataContent(url.parameters.build()))
            // Clearing only after the body is built keeps values such as the password out of the
            // request URL. Swapping these two lines would send an empty form.
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<User>>>()
            .also { if (it.response.success) lastProtectedAccessTime.set(Date.now().also { log.info(preemptiveAuth(it)) }) }
    }

    override suspend fun findProvider(
        email: String?,
    ): ApiResponse<DataResponse<EmailProvider>> {
        return client.post {
            url(buildUrl("/api/server/lookupEmailProvider"))
            parameter("email", email)
            // Attribution is forced only while no credentials are stored locally.
            maybeAddAttributionData(force = !localSettingsRepository.hasCredentials())
            setBody(FormDataContent(url.parameters.build()))
            url.parameters.clear()
        }.body<ApiResponse<DataResponse<EmailProvider>>>()
    }

    override suspend fun findOauth2Provider(
        userId: Long?,
        accountId: Long?,
        email: String?,
        state: String?,
    ): ApiResponse<DataResponse<Oauth2Provider>> {
        // Unlike the other calls, this one adds no attribution data.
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
     * Success is handled the same way as in the account-based signUp.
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
            .also { if (it.response.success) lastProtectedAccessTime.set(Date.now().also { log.info(preemptiveAuth(it)) }) }
    }

}
