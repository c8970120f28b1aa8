/*
 * RepositoryImpl carries out the directory and message operations on top of Api. Most calls pass
 * through one chain: an unwrap helper calls retryIfNeeded, which calls handleResponse.
 * handleResponse turns an unsuccessful response into ApiRequestFailure and saves any changed auth
 * value into the stored credentials. On failure, shouldRetry decides on one more attempt: it
 * retries network errors directly, and for LoginRequired it signs in again under a mutex with the
 * stored username/password or OAuth2 credentials. Calls that change data then either reload start
 * info through refreshStartInfo or patch the cached StartInfo held in TransientAppDataRepository.
 */
package com.telroro.client.repository

import com.telroro.client.Analytics
import com.telroro.client.LoggerFactory
import com.telroro.client.csWithContext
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
import com.telroro.client.model.MessageQuery
import com.telroro.client.model.Oauth2Provider
import com.telroro.client.model.Product
import com.telroro.client.model.Response
import com.telroro.client.model.Response.LoginStatus
import com.telroro.client.model.SearchResult
import com.telroro.client.model.SimpleResponse
import com.telroro.client.model.StartInfo
import com.telroro.client.model.StoreKitPayment
import com.telroro.client.model.User
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.oauth2.Oauth2Result
import com.telroro.client.oauth2.idTokenExpirationDate
import com.telroro.client.oauth2.isIdTokenExpired
import com.telroro.client.oauth2.reauthenticate
import com.telroro.client.platform.Date
import com.telroro.client.platform.Locale
import com.telroro.client.platform.TimeZone
import com.telroro.client.platform.isNetworkError
import com.telroro.client.repository.api.Api
import com.telroro.client.repository.api.ApiRequestFailure
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal const val forceStartInfoUpdateAfterSeconds = 60

internal const val STATE_SIGNUP = "signup"

/**
 * Passed as the state argument to both OAuth2 sign-in Api calls in signIn0.
 */
private const val STATE_LOGIN = "login"

internal const val STATE_SAVE_ACCOUNT = "save-account-android"

private const val STATE_CREATE_ACCOUNT = "create-account-android"

/**
 * The helper request classes and extension functions take this instance and use its internal api,
 * repositories and unwrapData.
 */
abstract class RepositoryImpl(
    loggerFactory: LoggerFactory,
    internal val api: Api,
    internal val localSettingsRepository: LocalSettingsRepository,
    internal val transientAppDataRepository: TransientAppDataRepository,
    private val oauth2Clients: List<Oauth2Client>,
    private val analytics: Analytics,
) : DirectoryRepository, MessagesRepository {
    /**
     * localSettingsRepository is read directly in some places and through this accessor in others;
     * both reach the same object.
     */
    internal fun settings(): LocalSettingsRepository = localSettingsRepository

    /**
     * The logger is named after the runtime subclass, and falls back to this class name when
     * simpleName is null, as it is for anonymous classes.
     */
    private val log = loggerFactory.create(this::class.simpleName ?: RepositoryImpl::class.simpleName!!)
    /**
     * Serializes re-authentication in shouldRetry. When several requests fail with LoginRequired
     * at once, only the first signs in. The others then see newer credentials and just retry.
     */
    private val reAuthenticationLock = Mutex()

    /**
     * Runs the request once. A response with success false becomes an ApiRequestFailure that
     * carries the response, so shouldRetry can read its loginStatus. When the server sends an auth
     * value different from the stored one, the stored credentials are replaced. If nothing is
     * stored, nothing is saved.
     */
    private suspend fun <T : Response> handleResponse(f: suspend () -> ApiResponse<T>): ApiResponse<T> {
        val response = f()
        if (!response.response.success) {
            throw ApiRequestFailure(response.response)
        }

        if (response.response.auth != null) {
            val credentials = settings().credentials
            if (credentials != null && response.response.auth != credentials.auth) {
                settings().credentials = credentials.copy(response.response.auth)
            }
        }

        return response
    }

    /**
     * The credentials snapshot is taken before the request so shouldRetry can tell whether someone
     * else signed in meanwhile. With the default retriesLeft of 1 there are at most two attempts:
     * the first fails, shouldRetry returns true, the call repeats with 0, and a second failure is
     * rethrown unchanged.
     */
    private suspend fun <T: Response> retryIfNeeded(f: suspend () -> ApiResponse<T>, retriesLeft: Int = 1): ApiResponse<T> {
        val credentials = settings().credentials // The credentials before the request is executed.
        return try {
            handleResponse(f)
        } catch (throwable: Throwable) {
            when {
                // With no retries left, shouldRetry is not consulted, so a second LoginRequired
                // does not start another sign-in.
                retriesLeft <= 0 -> {
                    throw throwable
                }
                shouldRetry(credentials, throwable) -> {
                    retryIfNeeded(f, retriesLeft - 1)
                }
                else -> {
                    throw throwable
                }
            }
        }
    }

    /**
     * The !! throws NullPointerException when a successful response carries no data.
     * unwrapOptionalData returns null in that case instead.
     */
    internal suspend fun <T : Any> unwrapData(f: suspend () -> ApiResponse<DataResponse<T>>): T {
        val response = retryIfNeeded(f)
        return response.response.data!!
    }

    private suspend fun <T : Any> unwrapOptionalData(f: suspend () -> ApiResponse<DataResponse<T>>): T? {
        val response = retryIfNeeded(f)
        return response.response.data
    }

    /**
     * Callers here ignore the returned response; they rely only on the exception thrown for an
     * unsuccessful one.
     */
    private suspend fun unwrapSimpleResponse(f: suspend () -> ApiResponse<SimpleResponse>): ApiResponse<SimpleResponse> {
        return retryIfNeeded(f)
    }

    private suspend fun <T : Any> unwrapCollection(f: suspend () -> ApiResponse<CollectionResponse<T>>): Collection<T> {
        val response = retryIfNeeded(f)
        return response.response.items
    }

    // Authentication ------------------------------------------------------------------------------------------------
    override suspend fun signIn(email: String, password: String) {
        // Wrapping signIn0 makes a rejected sign-in throw ApiRequestFailure and retries it once
        // after a network error.
        unwrapSimpleResponse { signIn0(email, password) }
    }

    /**
     * api.switchUser is called without the retry wrapper. The stored credentials then take the
     * given email with fixed password and auth strings. A null userEmail reaches the Api call and
     * then throws at !! before the credentials change.
     */
    override suspend fun switchUser(userEmail: String?) {
        api.switchUser(userEmail)
        settings().credentials = UsernamePasswordCredentials(userEmail!!, "nopassword", "noauth")
        refreshStartInfo()
    }

    /**
     * This calls the raw Api and never throws on a rejected sign-in; the caller's wrapper does
     * that. On success it stores the email, the plain password and the returned auth. shouldRetry
     * later uses these to sign in again.
     */
    internal suspend fun signIn0(email: String, password: String): ApiResponse<SimpleResponse> {
        val response = api.signIn(email, password)
        if (response.response.success) {
            analytics.signInByEmailSuccess()
            val auth = response.response.auth
            settings().credentials = UsernamePasswordCredentials(email, password, auth)
            // shouldRetry can reach this sign-in while RefreshStartInfo is already running. The
            // skip flag stops a nested refresh in that case.
            refreshStartInfo(skipIfCalledRecursively = true)
        } else {
            analytics.signInByEmailFailed()
        }
        return response
    }

    override suspend fun signIn(oauth2Result: Oauth2Result) {
        unwrapSimpleResponse { signIn0(oauth2Result) }
    }

    /**
     * An ID token is preferred over a refresh token. With neither present, IllegalStateException
     * is thrown before any request. On success every token and the provider data are stored as
     * Oauth2Credentials.
     */
    internal suspend fun signIn0(oauth2Result: Oauth2Result): ApiResponse<SimpleResponse> {
        val providerId = oauth2Result.providerId
        val email = oauth2Result.email
        val idToken = oauth2Result.idToken
        val refreshToken = oauth2Result.refreshToken

        // Example: when both idToken and refreshToken are set, only idToken is sent, through
        // signInUsingIdToken.
        val (f, token) = when {
            idToken != null -> {
                api::signInUsingIdToken to idToken
            }
            refreshToken != null -> {
                api::signInUsingRefreshToken to refreshToken
            }
            else -> {
                throw IllegalStateException("No token")
            }
        }

        val response = f(email, token, STATE_LOGIN, providerId.id)
        return if (response.response.success) {
            analytics.signInByOauth2LoginSuccess(providerId)
            settings().credentials = Oauth2Credentials(
                email = email,
                idToken = idToken,
                accessToken = oauth2Result.accessToken,
                refreshToken = refreshToken,
                provider = providerId.id,
                providerData = oauth2Result.providerData,
                auth = response.response.auth,
            )
            refreshStartInfo(skipIfCalledRecursively = true)
            response
        } else {
            analytics.signInByOauth2LoginFailed(providerId)
            // The failure is rebuilt with loginStatus LoginFailed and the server's message.
            // handleResponse then throws it, and shouldRetry returns false instead of trying to
            // sign in again.
            val loginFailedResponse = SimpleResponse(
                success = false,
                message = response.response.message,
                loginStatus = LoginStatus.LoginFailed
            )
            ApiResponse(loginFailedResponse)
        }
    }

    /**
     * Each remote step only logs its failure, so local sign-out always finishes. The credentials
     * are read before they are cleared, which lets the matching OAuth2 client sign out the stored
     * email.
     */
    override suspend fun signOut() {
        runCatching {
            api.signOut(settings().deviceId)
        }.fold(
            onSuccess = {
                log.info { "Signed out from backend API" }
            },
            onFailure = {
                log.info { "Failed to sign out from backend API" }
            }
        )

        analytics.logout()

        val credentials = settings().credentials
        if (credentials is Oauth2Credentials) {
            // The first client whose provider id matches the stored provider string is used. With
            // no match, provider sign-out is skipped.
            oauth2Clients.firstOrNull {
                it.providerId.id == credentials.provider
            }?.let { oauth2Client ->
                val oauth2Result = runCatching { oauth2Client.signOut(credentials.email) }
                oauth2Result.onSuccess {
                    log.info { "Signed out from ${oauth2Client.providerId.displayName} (${oauth2Client.providerId.id}) Oauth2Client" }
                }
                oauth2Result.onFailure {
                    log.info { "Failed to sign out from ${oauth2Client.providerId.displayName} (${oauth2Client.providerId.id}) Oauth2Client " }
                }
            }
        }

        settings().credentials = null
        // This clears the listeners and all cached session state; see
        // TransientAppDataRepositoryImpl.clear.
        transientAppDataRepository.clear()
    }

    // Directory -----------------------------------------------------------------------------------------------------
    private var countries: List<Country>? = null

    override suspend fun createAccount(
        userId: Long,
        email: String?,
        password: String?,
        protocolName: String?,
        login: String?,
        host: String?,
        port: Int,
        encrypted: Boolean,
    ): Account {
        // The new account is not added to the cached StartInfo by hand. The refreshStartInfo call
        // after this reloads the start info instead.
        val createAccount = unwrapData {
            api.createAccount(userId, email, password, protocolName, login, host, port, encrypted)
        }
        refreshStartInfo()
        return createAccount
    }

    override suspend fun createAccount(userId: Long, oauth2Result: Oauth2Result): Account {
        // Only providers that support email access can back a mailbox account. Others fail before
        // any request.
        if (!oauth2Result.providerId.isEmailAccessSupported) {
            throw IllegalStateException("Cannot create account using provider ${oauth2Result.providerId}")
        }

        val createAccount = unwrapData { CreateAccountOauthRequest(this, userId, oauth2Result)() }
        refreshStartInfo()
        return createAccount
    }

    /**
     * The user is saved first. If the stored credentials hold a different email than the server
     * returned, they are rebuilt with the same type and all other fields so later
     * re-authentication uses the new address. Last, the user inside the cached StartInfo is
     * replaced.
     */
    override suspend fun saveUser(user: User): User {
        val savedUser = unwrapData { saveUserDetails(user) }

        val credentials = localSettingsRepository.credentials
        if (credentials != null && credentials.email != savedUser.email) {
            // email changed -> update credentials
            when (credentials) {
                is UsernamePasswordCredentials -> {
                    localSettingsRepository.credentials = UsernamePasswordCredentials(
                        email = savedUser.email!!,
                        password = credentials.password,
                        auth = credentials.auth,
                    )
                }
                is Oauth2Credentials -> {
                    localSettingsRepository.credentials = Oauth2Credentials(
                        email = savedUser.email!!,
                        idToken = credentials.idToken,
                        accessToken = credentials.accessToken,
                        refreshToken = credentials.refreshToken,
                        provider = credentials.provider,
                        providerData = credentials.providerData,
                        auth = credentials.auth,
                    )
                }
            }
        }

        // The !! throws when start info was never loaded, even though the server save has already
        // happened.
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(
                user = savedUser
            )
        }
        return savedUser
    }

    override suspend fun changePassword(currentPassword: String, newPassword: String, newPasswordConfirm: String) {
        unwrapSimpleResponse { ChangePasswordRequest(this, currentPassword, newPassword, newPasswordConfirm)() }
    }

    override suspend fun saveCustomer(customer: Customer): Customer {
        // The !! requires invoice information. The country code comes from the invoice country
        // when it is set, and from the device locale otherwise.
        val invoiceInformation = customer.invoiceInformation!!
        val countryCode = invoiceInformation.country?.code ?: Locale.current.country
        val savedCustomer = unwrapData { saveCustomerDetails(customer, invoiceInformation, countryCode) }
        // The saved customer is put into the cached user, which must not be null.
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(
                user = startInfo.user!!.copy(
                    customer = savedCustomer
                )
            )
        }
        return savedCustomer
    }

    override suspend fun listCountries(): List<Country> {
        // After the first load, calls return the cached list and make no request.
        countries?.let {
            return it
        } ?: run {
            val countries = unwrapCollection { api.listCountries() }.toList()
            this.countries = countries
            return countries
        }
    }

    /**
     * A marker element in the coroutine context shows that a refresh is running. A nested call
     * returns at once when skipIfCalledRecursively is set. Otherwise it logs an error with a new
     * Error for its stack trace and still runs.
     */
    internal suspend fun refreshStartInfo(forceUpdate: Boolean = true, skipIfCalledRecursively: Boolean = false) {
        val refreshingStartInfo = coroutineContext[RefreshingStartInfoContextKey] != null
        if (refreshingStartInfo) {
            if (skipIfCalledRecursively) {
                return
            }
            log.error(Error()) { "Recursive refreshStartInfo() call detected!" }
        }

        // The marker is added only for the duration of RefreshStartInfo, so nested calls made from
        // inside it see the marker.
        csWithContext(RefreshingStartInfoContextElement(RefreshingStartInfoContextKey)) {
            // forceUpdate defaults to true, so callers reload start info unless they pass false
            // and what is cached is recent enough.
            RefreshStartInfo(forceUpdate, this@RepositoryImpl)()
        }
    }

    /**
     * The current credentials act as the before-request snapshot, and the boolean that shouldRetry
     * returns is ignored. A failure while signing in again still propagates. The start info it
     * returns must have been loaded, or !! throws.
     */
    override suspend fun info(refresh: Boolean, forceAuthentication: Boolean): StartInfo {
        if (forceAuthentication) {
            // Signs in again with the stored credentials, as after a LoginRequired response.
            shouldRetry(settings().credentials, ApiRequestFailure(SimpleResponse(loginStatus = LoginStatus.LoginRequired)))
        }
        refreshStartInfo(forceUpdate = refresh)
        return transientAppDataRepository.startInfo!!
    }

    override suspend fun signUp(
        email: String,
        password: String?,
        login: String?,
        host: String?,
        port: Int,
        encrypted: Boolean,
        protocol: String?,
    ): User {
        val timeZone = TimeZone.current.id
        // The SignUpRequest object is passed as the request function itself, so a retry calls the
        // same instance again. Sign-up neither stores credentials nor refreshes start info.
        return unwrapData(SignUpRequest(this, email, password, login, host, port, encrypted, protocol, timeZone))
    }

    override suspend fun saveAccount(account: Account, oauth2Result: Oauth2Result): Account {
        if (!oauth2Result.providerId.isEmailAccessSupported) {
            throw IllegalStateException("Cannot save account using provider ${oauth2Result.providerId}")
        }

        // The account whose id matches is swapped in the cached account list and all others are
        // kept. With no match, the list is unchanged but StartInfo is still reassigned.
        val savedAccount = unwrapData { saveAccountWithOauth(account, oauth2Result) }
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(
                accounts = startInfo.accounts.map {
                    if (it.id == account.id) {
                        savedAccount
                    } else {
                        it
                    }
                }
            )
        }
        return savedAccount
    }

    override suspend fun saveAccount(account: Account, password: String?): Account {
        // The !! throws NullPointerException for an account without server settings.
        val server = account.server!!
        val savedAccount = unwrapData { saveAccountWithServer(account, server, password) }
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(
                accounts = startInfo.accounts.map {
                    if (it.id == account.id) {
                        savedAccount
                    } else {
                        it
                    }
                }
            )
        }
        return savedAccount
    }

    override suspend fun pauseAccount(account: Account): Account {
        // Like saveAccount, pause, resume and the junk-filter change below replace only the
        // account with the same id in the cached StartInfo.
        val updatedAccount = unwrapData { PauseAccount(this, account)() }
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(
                accounts = startInfo.accounts.map {
                    if (it.id == account.id) {
                        updatedAccount
                    } else {
                        it
                    }
                }
            )
        }
        return updatedAccount
    }

    override suspend fun guess(
        account: Account?,
        email: String?,
        password: String?,
        login: String?,
        host: String?,
        checkEmailRegistered: Boolean,
    ): GuessResult {
        // GuessSuspend takes its arguments in a different order than this method declares them:
        // login and host come before password.
        return unwrapData(GuessSuspend(this, account, email, login, host, password, checkEmailRegistered))
    }

    override suspend fun resumeAccount(account: Account): Account {
        val updatedAccount = unwrapData { ResumeAccount(this, account)() }
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(
                accounts = startInfo.accounts.map {
                    if (it.id == account.id) {
                        updatedAccount
                    } else {
                        it
                    }
                }
            )
        }
        return updatedAccount
    }

    override suspend fun changeJunkFolderFilteringEnabled(account: Account, enabled: Boolean): Account {
        val updatedAccount = unwrapData {
            ChangeJunkFolderFilteringEnabledRequest(this, account, enabled)()
        }
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(
                accounts = startInfo.accounts.map {
                    if (it.id == account.id) {
                        updatedAccount
                    } else {
                        it
                    }
                }
            )
        }
        return updatedAccount
    }

    override suspend fun resendActivationCode() {
        unwrapSimpleResponse { api.resendActivationCode() }
    }

    override suspend fun deleteAccount(accountId: Long) {
        unwrapSimpleResponse { api.deleteAccount(accountId) }
        // After a delete, start info is reloaded instead of the cached list being edited.
        refreshStartInfo()
    }

    override suspend fun whitelist(address: String): User {
        // The server returns the whole updated user. It replaces the cached user outright, and the
        // same happens for blacklist, dewhitelist and deblacklist.
        val user = unwrapData { api.whitelist(address) }
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(user = user)
        }
        return user
    }

    override suspend fun blacklist(address: String): User {
        val user = unwrapData { api.blacklist(address) }
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(user = user)
        }
        return user
    }

    override suspend fun dewhitelist(address: String): User {
        val user = unwrapData { api.dewhitelist(address) }
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(user = user)
        }
        return user
    }

    override suspend fun deblacklist(address: String): User {
        val user = unwrapData { api.deblacklist(address) }
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(user = user)
        }
        return user
    }

    override suspend fun signUp(oauth2Result: Oauth2Result): User {
        if (!oauth2Result.providerId.isEmailAccessSupported) {
            throw IllegalStateException("Cannot sign up using provider ${oauth2Result.providerId}")
        }

        // Unlike sign-in, sign-up needs a refresh token; the !! throws when the result carries
        // only an ID token.
        val refreshToken = oauth2Result.refreshToken!!
        val email = oauth2Result.email
        val timeZone = TimeZone.current.id
        return unwrapData(SignUpOauthRequest(this, oauth2Result, refreshToken, email, timeZone))
    }

    override suspend fun findOauth2Provider(
        userId: Long?,
        accountId: Long?,
        email: String?,
        state: DirectoryRepository.Oauth2State,
    ): Oauth2Provider {
        return unwrapData(FindOauth2ProviderSuspend(this, userId, accountId, email, state))
    }

    override suspend fun findProvider(email: String): EmailProvider? {
        // Unlike unwrapData, no exception is thrown here when the server sends no data; the result
        // is simply null.
        return unwrapOptionalData { api.findProvider(email) }
    }

    override suspend fun listProducts(): List<Product> {
        return unwrapCollection { api.listProducts() }.toList()
    }

    override suspend fun extendSubscription(storeKitReceipt: String): StoreKitPayment {
        // The customer returned with the payment replaces the cached user's customer, and the
        // payment itself is returned.
        val storeKitPayment = unwrapData { api.extendSubscription(storeKitReceipt) }
        transientAppDataRepository.startInfo!!.let { startInfo ->
            transientAppDataRepository.startInfo = startInfo.copy(
                user = startInfo.user!!.copy(customer = storeKitPayment.customer)
            )
        }

        return storeKitPayment
    }

    // Messages ------------------------------------------------------------------------------------------------------
    override suspend fun list(query: MessageQuery, startIndex: Int, maxItems: Int): SearchResult<MessageInfo> {
        // The query's own filteredBefore value becomes the cutoff.
        return list(query, query.filteredBefore, startIndex, maxItems)
    }

    override suspend fun list(query: MessageQuery, filteredBefore: DateTime?, startIndex: Int, maxItems: Int): SearchResult<MessageInfo> {
        return unwrapData(ListSuspend(this, query, startIndex, maxItems, filteredBefore))
    }

    override suspend fun search(query: MessageQuery, pageSize: Int, prefetchDistance: Int): SearchResult<MessageInfo> {
        // Loads the first page plus the prefetch margin in one request. For example, a pageSize of
        // 20 and a prefetchDistance of 10 give startIndex 0 and maxItems 30.
        return list(query, 0, pageSize + prefetchDistance)
    }

    override suspend fun batchDelete(ids: Collection<Long>): Collection<Long> {
        return unwrapCollection { api.batchDeleteMessages(ids) }
    }

    override suspend fun undelete(id: Long) {
        unwrapSimpleResponse { api.undeleteMessage(id) }
    }

    override suspend fun report(
        id: Long,
        clazz: MessageInfo.Classification,
        release: Boolean,
        confirmedNotVirus: Boolean
    ): MessageInfo {
        return unwrapData { api.reportMessage(id, clazz, release, confirmedNotVirus) }
    }

    override suspend fun empty(archived: Boolean, accountId: Long?) {
        unwrapSimpleResponse {
            api.emptyMessages(archived, accountId)
        }
    }

    // Utils ---------------------------------------------------------------------------------------------------------

    /**
     * Check if the request should be retried.
     *
     * @param throwable Throwable to inspect
     * @return False if the request should not be retried, true if it should.
     */
    private suspend fun shouldRetry(credentialsBeforeRequest: Credentials?, throwable: Throwable): Boolean {
        // A throwable that is not an ApiRequestFailure is retried only when it is a network error.
        // Any other local exception fails at once.
        if (throwable !is ApiRequestFailure) {
            // Retry if there is a network error
            return if (throwable.isNetworkError()) {
                log.info { "Got a network error with message '${throwable.message?.lowercase() ?: ""}'. The request will be retried." }
                true
            } else {
                false
            }
        }

        // Retry only if we should login again.
        if (throwable.response.loginStatus != LoginStatus.LoginRequired) {
            return false
        }

        // The credentials are read again under the lock because another coroutine may have
        // replaced them while this one waited.
        return reAuthenticationLock.withLock {
            val credentials = settings().credentials
            when {
                credentials == null -> {
                    log.info { "Got a LoginRequired response from the API but no credentials have been stored." }
                    false
                }
                // A null snapshot with credentials present now also counts as a sign-in that
                // happened after the request was sent.
                credentialsBeforeRequest == null || credentials.isNewerThan(credentialsBeforeRequest) -> {
                    // Re-authentication has already happened.
                    log.info { "Re-authentication already happened. Retrying the original request." }
                    true
                }
                else -> {
                    when (credentials) {
                        is UsernamePasswordCredentials -> {
                            log.info { "Got a LoginRequired response from the API and credentials have been stored. Retrying username/password auth for user '${credentials.email}'" }
                            // A rejected sign-in throws here. That throw leaves shouldRetry and
                            // retryIfNeeded, so the caller sees the sign-in failure instead of the
                            // original error.
                            handleResponse { signIn0(credentials.email, credentials.password) }
                            true
                        }
                        is Oauth2Credentials -> {
                            val provider = credentials.provider
                            if (!Oauth2Client.ProviderId.isProviderId(provider)) {
                                log.info { "Got a LoginRequired response from the API but the stored Oauth2 credentials is using an unsupported provider." }
                                false
                            } else {
                                val providerId = Oauth2Client.ProviderId.fromString(provider)
                                log.info { "Got a LoginRequired response from the API and credentials have been stored. Retrying ${providerId.displayName} auth for user '${credentials.email}'" }

                                try {
                                    // When no client is configured for the provider, first throws.
                                    // The catch below turns that into no retry.
                                    val oauth2Client = oauth2Clients.first { it.providerId == providerId }
                                    var oauth2Result = credentials.toOauth2Result()

                                    // A stored ID token that has not expired is reused as it is;
                                    // only an expired one goes back to the provider.
                                    oauth2Result = if (!oauth2Result.isIdTokenExpired) {
                                        log.info { "Token has not expired (now = ${Date.now()}, expiresAt = ${oauth2Result.idTokenExpirationDate})" }
                                        // we still have time
                                        oauth2Result
                                    } else {
                                        oauth2Client.reauthenticate(oauth2Result)
                                    }

                                    // Try again for Oauth2 users
                                    handleResponse { signIn0(oauth2Result) }
                                    true
                                } catch (t: Throwable) {
                                    log.warn { "reauthenticate() failed with '${t.message}' for ${providerId.displayName} auth for user '${credentials.email}'" }
                                    false
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
