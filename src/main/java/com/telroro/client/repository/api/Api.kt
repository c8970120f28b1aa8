/*
 * Declares the suspending calls a client makes to the backend: sign-in and sign-up, user and
 * customer edits, message search and moderation, whitelist and blacklist changes, mail account
 * management, and products and payments. Every call except switchUser returns the decoded server
 * envelope, ApiResponse, which wraps a SimpleResponse, a single-item DataResponse or a
 * CollectionResponse. KtorApi implements it with form posts over HTTP. It reads the envelope's
 * success flag to keep a 30-minute protected-access window, and calls made outside that window
 * throw ApiRequestFailure before any request is sent.
 */
package com.telroro.client.repository.api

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
import com.telroro.client.model.SearchResult
import com.telroro.client.model.SimpleResponse
import com.telroro.client.model.StartInfo
import com.telroro.client.model.StoreKitPayment
import com.telroro.client.model.User

interface Api {

    /**
     * KtorApi posts this without the session check and never moves the access timer for it. The
     * timestamp goes out as an ISO date-time string.
     */
    suspend fun pong(id: String, timestamp: DateTime, body: String): ApiResponse<SimpleResponse>

    /**
     * In KtorApi this call is gated. It throws ApiRequestFailure with LoginRequired, without
     * contacting the server, when no protected or authentication call succeeded in the last 30
     * minutes. Null arguments are left out of the request, and the two trailing flags default to
     * null so callers may omit them.
     */
    suspend fun info(
        deviceId: String?,
        notificationsToken: String?,
        notificationsConsent: NotificationsConsent?,
        systemNotificationsEnabled: Boolean? = null,
        backgroundRefreshAvailable: Boolean? = null,
    ): ApiResponse<DataResponse<StartInfo>>

    /**
     * Authentication call. It skips the session check and, when the server reports success, starts
     * a new 30-minute window for the gated calls.
     */
    suspend fun signIn(email: String, password: String): ApiResponse<SimpleResponse>

    /**
     * Sends the token as idToken. signInUsingRefreshToken has the same shape but sends the token
     * as refreshToken. Both restart the access window on success.
     */
    suspend fun signInUsingIdToken(email: String, token: String, state: String, provider: String): ApiResponse<SimpleResponse>

    suspend fun signInUsingRefreshToken(email: String, token: String, state: String, provider: String): ApiResponse<SimpleResponse>

    /**
     * Account-based sign-up. KtorApi always attaches any stored attribution data, whatever its
     * age, and a successful reply opens the access window.
     */
    suspend fun signUp(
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
        campaign: String?
    ): ApiResponse<DataResponse<User>>

    /**
     * OAuth2 sign-up. It follows the same attribution and timer rules as the account-based
     * overload.
     */
    suspend fun signUp(
        providerName: String?,
        state: String?,
        refreshToken: String?,
        email: String?,
        userTimeZone: String?,
        formatLocale: String?,
        textLocale: String?
    ): ApiResponse<DataResponse<User>>

    suspend fun signOut(deviceId: String): ApiResponse<SimpleResponse>

    suspend fun findOauth2Provider(userId: Long?, accountId: Long?, email: String?, state: String?): ApiResponse<DataResponse<Oauth2Provider>>

    /**
     * Returns nothing. Failure is reported only by throwing ApiRequestFailure, either before the
     * request when the window has lapsed or after a non-success HTTP status.
     */
    suspend fun switchUser(email: String?)

    suspend fun saveUser(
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
    ): ApiResponse<DataResponse<User>>

    suspend fun saveCustomer(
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
    ): ApiResponse<DataResponse<Customer>>

    /**
     * Both confidence ranges are sent as min/max pairs, and each classification becomes a repeated
     * form field. A null accountId, searchParam, classifications or filteredBefore is omitted from
     * the request.
     */
    suspend fun searchMessages(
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
    ): ApiResponse<DataResponse<SearchResult<MessageInfo>>>

    suspend fun whitelist(address: String): ApiResponse<DataResponse<User>>

    suspend fun dewhitelist(address: String): ApiResponse<DataResponse<User>>

    suspend fun blacklist(address: String): ApiResponse<DataResponse<User>>

    suspend fun deblacklist(address: String): ApiResponse<DataResponse<User>>

    /**
     * Each id is sent as its own messageIds field, so an empty collection sends none.
     */
    suspend fun batchDeleteMessages(messageIds: Collection<Long>): ApiResponse<CollectionResponse<Long>>

    suspend fun emptyMessages(archived: Boolean, accountId: Long?): ApiResponse<SimpleResponse>

    suspend fun guess(accountId: Long?, email: String?, login: String?, host: String?, password: String?, checkEmailRegistered: Boolean): ApiResponse<DataResponse<GuessResult>>

    /**
     * OAuth2 variant of the account update. The overload below updates a server-based account from
     * its login, host, port and password.
     */
    suspend fun saveAccount(
        id: Long,
        userId: Long,
        providerName: String,
        refreshToken: String,
        email: String?,
        state: String
    ): ApiResponse<DataResponse<Account>>

    suspend fun saveAccount(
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
    ): ApiResponse<DataResponse<Account>>

    /**
     * OAuth2 account creation. KtorApi sends id as the userId field and omits a null refreshToken.
     */
    suspend fun createAccount(
        id: Long,
        providerName: String,
        refreshToken: String?,
        email: String,
        accountLogin: String
    ): ApiResponse<DataResponse<Account>>

    /**
     * Creates a server-based account for userId from its connection settings.
     */
    suspend fun createAccount(
        userId: Long,
        email: String?,
        password: String?,
        protocolName: String?,
        login: String?,
        host: String?,
        port: Int,
        encrypted: Boolean
    ): ApiResponse<DataResponse<Account>>

    suspend fun pauseAccount(accountId: Long): ApiResponse<DataResponse<Account>>

    suspend fun resumeAccount(accountId: Long): ApiResponse<DataResponse<Account>>

    suspend fun changeJunkFolderFilteringEnabled(accountId: Long, enabled: Boolean): ApiResponse<DataResponse<Account>>

    suspend fun deleteAccount(accountId: Long): ApiResponse<SimpleResponse>

    suspend fun listCountries(): ApiResponse<CollectionResponse<Country>>

    suspend fun findProvider(email: String?): ApiResponse<DataResponse<EmailProvider>>

    suspend fun changePassword(oldPassword: String, newPassword: String, newPasswordConfirm: String): ApiResponse<SimpleResponse>

    suspend fun resendActivationCode(): ApiResponse<SimpleResponse>

    suspend fun listProducts(): ApiResponse<CollectionResponse<Product>>

    suspend fun extendSubscription(storeKitReceipt: String): ApiResponse<DataResponse<StoreKitPayment>>

    suspend fun undeleteMessage(messageId: Long): ApiResponse<SimpleResponse>

    /**
     * category is sent in its toString() form. The reply carries the updated MessageInfo.
     */
    suspend fun reportMessage(
        messageId: Long,
        category: MessageInfo.Classification,
        doRelease: Boolean,
        confirmedNotVirus: Boolean
    ): ApiResponse<DataResponse<MessageInfo>>
}
