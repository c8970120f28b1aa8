package com.telroro.client.repository.api

import com.telroro.client.Logger
import com.telroro.client.model.ApiResponse
import com.telroro.client.model.CollectionResponse
import com.telroro.client.model.Country
import com.telroro.client.model.Customer
import com.telroro.client.model.DataResponse
import com.telroro.client.model.Response
import com.telroro.client.model.SimpleResponse
import com.telroro.client.model.User
import com.telroro.client.platform.Date
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import java.util.concurrent.atomic.AtomicReference

/**
 * Idle limit for members endpoints in milliseconds: 1_800_000 ms is 30 minutes.
 */
internal const val protectedSessionExpiration = 1_800_000L

/**
 * The last protected access time is passed in rather than owned, so whoever holds the same
 * reference sees and moves the same session window.
 */
class KtorApi(
    private val client: HttpClient,
    private val log: Logger,
    private val lastProtectedAccessTime: AtomicReference<Date>
) : Api {

    override suspend fun listCountries(): ApiResponse<CollectionResponse<Country>> {
        val response = client.post(buildUrl("/api/country/list")){
            // Send the collected parameters as a form body instead of the query string
            setBody(FormDataContent(url.parameters.build()))
            // The form body was already built from the collected parameters, so clearing them
            // keeps the same values from also going out in the query string.
            url.parameters.clear()
        }.body<ApiResponse<CollectionResponse<Country>>>()

        return response
    }

    override suspend fun saveCustomer(
        name: String,
        contactFirstName: String,
        contactLastName: String,
        contactEmail: String,
        addressLine1: String,
        addressLine2: String,
        postcode: String,
        city: String,
        state: String,
        country: String,
        vatNumber: String
    ): ApiResponse<DataResponse<Customer>> {
        val now = Date.now()

        // Strictly greater, so a gap of exactly 30 minutes still sends the request. A later gap
        // fails before any network call with a LoginRequired response, letting the caller log in
        // first instead of getting a server rejection.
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

        // Only a successful response moves the window. A failed save leaves the old time in place,
        // so the next call after expiry still fails early.
        if(response.response.success){
            // Stamped after the response arrives, so time spent on the request itself does not
            // shorten the next window.
            val now2 = Date.now()
            log.info { "Protected access succeeded at $now2" }
            lastProtectedAccessTime.set(now2)
        }
        return response
    }

    override suspend fun saveUser(
        id: Long,
        email: String,
        login: String,
        firstName: String,
        lastName: String,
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

        // Same rule as saving a customer: only success refreshes the shared access time.
        if(response.response.success){
            val now2 = Date.now()
            log.info { "Protected access succeeded at $now2" }
            lastProtectedAccessTime.set(now2)
        }
        return response
    }
}
