/*
 * Runs one OAuth2 sign-in with the AppAuth library and reports a single Oauth2Result or error.
 * start either refreshes a saved AuthState without user interaction or, when there is none or that
 * fails, loads the provider configuration, launches a browser authorization request and exchanges
 * the returned code for tokens. Both paths end in handleAuthState, which reads the email from the
 * idToken or, lacking one, from the userinfo endpoint queried on a background executor, and checks
 * it against expectedEmail. success and failure both go through dispose, which releases the
 * executor and AuthorizationService and posts the callback to the main looper only the first time
 * it runs.
 */
package com.telroro.client.android.oauth2

import android.net.Uri
import android.os.Looper
import androidx.core.os.HandlerCompat
import com.telroro.client.Logger
import com.telroro.client.nullIfEmpty
import com.telroro.client.oauth2.Oauth2Operation
import com.telroro.client.oauth2.Oauth2Result
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import org.json.JSONException
import org.json.JSONObject

/**
 * A null expectedEmail accepts whichever account signs in, while emailHint is only passed to the
 * provider as a login hint; requireEmailAccess picks between the client's two scope sets.
 */
internal class AppAuthOauth2Operation(
    private val client: AbstractAppAuthOauth2Client,
    private val expectedEmail: String?,
    private val emailHint: String?,
    private val requireEmailAccess: Boolean,
    private val prompt: Prompt,
    private val onSuccess: (Oauth2Result) -> Unit,
    private val onError: (Throwable) -> Unit
) : Oauth2Operation {
    /**
     * Set by the first dispose; later dispose calls do nothing, so at most one of onSuccess or
     * onError is ever invoked.
     */
    private var disposed = false
    /**
     * Created on the first userinfo query and reused after that, so a run that never needs
     * userinfo has no executor to shut down.
     */
    private var mExecutor: ExecutorService? = null

    private val logger: Logger = client.logger
    private val appAuthConfiguration: AppAuthConfiguration by lazy {
        AppAuthConfiguration.Builder()
            .setBrowserMatcher(supportedBrowsers)
            .build()
    }

    private val authService: AuthorizationService by lazy {
        val authService = AuthorizationService(client.activity, appAuthConfiguration)
        logger.info { "Using browser ${authService.browserDescriptor.toDebugString()}" }
        authService
    }

    fun start(savedAuthState: AuthState? = null) {
        if (savedAuthState != null) {
            // When the flag is set, the saved state is marked as needing a refresh, so
            // performActionWithFreshTokens refreshes it even if the tokens have not expired; the
            // flag is cleared, so this affects one sign-in only.
            if (TokenExpirationTester.expireNext) {
                savedAuthState.needsTokenRefresh = true
                TokenExpirationTester.expireNext = false
            }

            logger.info { "Starting non-interactive sign in" }

            // Any refresh error or incomplete state leads to startInteractive rather than onError,
            // so a stale saved session costs the user a browser prompt, not a failed sign-in.
            savedAuthState.performActionWithFreshTokens(authService) { _, _, authError ->
                if (authError != null) {
                    logger.info { "Non-interactive sign in failed with error ${authError.message}. Falling back to interactive sign in." }
                    startInteractive()
                } else {
                    // Only this onError lambda differs from the interactive path; an email
                    // mismatch or a missing email claim here also falls back to interactive
                    // sign-in.
                    savedAuthState.handleAuthState { _, errorMessage ->
                        logger.warn { "Incomplete auth state after refresh. Falling back to interactive sign in. Error: $errorMessage" }
                        startInteractive()
                    }
                }
            }
        } else {
            startInteractive()
        }
    }

    private fun startInteractive() {
        // A failed configuration load is reported through failure, which disposes the operation,
        // so no browser request is made.
        client.loadConfiguration { configuration, error ->
            if (configuration == null) {
                failure(error, "Error retrieving discovery document: ${error?.message ?: "Unknown error"}")
                return@loadConfiguration
            }

            startInteractive(configuration)
        }
    }

    private fun startInteractive(configuration: AuthorizationServiceConfiguration) {
        logger.info { "Starting interactive sign in" }

        val authRequestBuilder = AuthorizationRequest.Builder(
            configuration,
            client.clientId,
            ResponseTypeValues.CODE,
            Uri.parse(client.redirectUri)
        )

        // The login hint may be null, and the prompt value is passed as its string form.
        authRequestBuilder.setScopes(if (requireEmailAccess) client.allScopes else client.basicScopes)
        authRequestBuilder.setLoginHint(emailHint)

        val authRequest = authRequestBuilder
            .setPrompt(prompt.toString())
            .build()

        // The browser result comes back through the activity; a response that cannot be parsed is
        // turned into an AuthorizationException read from the same intent, which may also be null.
        client.activity.startActivityForResult(
            authService.getAuthorizationRequestIntent(authRequest)
        ) { result ->
            val intent = result.data ?: return@startActivityForResult
            val authorizationResponse = AuthorizationResponse.fromIntent(intent)

            if (authorizationResponse == null) {
                val ex = AuthorizationException.fromIntent(intent)
                failure(ex, "Authorization request error: ${ex?.message ?: "Unknown error"}")
                return@startActivityForResult
            }

            authService.performTokenRequest(
                authorizationResponse.createTokenExchangeRequest()
            ) { tokenResponse: TokenResponse?, exception: AuthorizationException? ->
                if (tokenResponse != null) {
                    // failure has the same (Throwable?, String) shape as the onError parameter, so
                    // token-exchange problems such as a missing email end the whole operation.
                    AuthState(authorizationResponse, tokenResponse, null).handleAuthState(::failure)
                } else {
                    failure(exception, "Token request error: ${exception?.message ?: "Unknown error"}")
                }
            }
        }
    }

    /**
     * An idToken takes priority: if one is present but has no string email claim, the method
     * reports an error without trying userinfo. Only when there is no idToken but both access and
     * refresh tokens exist is the email fetched from the userinfo endpoint, which needs the
     * discovery document loaded again.
     */
    private fun AuthState.handleAuthState(onError: (Throwable?, String) -> Unit) {
        val idToken = lastTokenResponse?.idToken
        val accessToken = lastTokenResponse?.accessToken
        val refreshToken = lastTokenResponse?.refreshToken

        if (idToken != null) {
            logger.info { "Found an idToken in AuthState" }
            // A claim that is not a String, such as a number, is treated the same as a missing
            // one.
            val email = Oauth2Result.getIdTokenClaims(idToken)["email"] as? String
            if (email == null) {
                logger.info { "No 'email' claim in idToken" }
                onError(null,"Authorization error: No 'email' claim in idToken")
                return
            }

            logger.info { "Found 'email' claim in idToken" }

            if (expectedEmail != null && email != expectedEmail) {
                logger.info { "Signed in user $email is different from expected user ${expectedEmail}" }
                onError(null, "Signed in user is different from expected user")
                return
            }

            success(email, idToken, accessToken, refreshToken, this)
        } else if (accessToken != null && refreshToken != null) {
            logger.info { "Found accessToken and refreshToken in AuthState" }

            client.loadConfiguration { serviceConfiguration, error ->
                if (serviceConfiguration == null) {
                    onError(error, "Error retrieving discovery document: ${error?.message ?: "Unknown error"}")
                    return@loadConfiguration
                }

                // Configurations built without a discovery document give a null here and are
                // reported as an error.
                val userinfoEndpoint = serviceConfiguration.discoveryDoc?.userinfoEndpoint
                if (userinfoEndpoint == null) {
                    onError(null, "Userinfo endpoint not declared in discovery document")
                    return@loadConfiguration
                }

                userinfo(
                    DefaultConnectionBuilder.INSTANCE,
                    userinfoEndpoint,
                    accessToken
                ) { json, detailedError ->
                    if (json == null) {
                        onError(null, detailedError ?: "Uknown error")
                        return@userinfo
                    }

                    // Values come from JSONObject, so a JSON null or a nested object fails this
                    // cast and counts as no email.
                    val email = json["email"] as? String
                    if (email == null) {
                        onError(null, "No 'email' in JSON returned from userinfo endpoint")
                        return@userinfo
                    }

                    if (expectedEmail != null && email != expectedEmail) {
                        logger.info { "Signed in user $email is different from expected user ${expectedEmail}" }
                        onError(null, "Signed in user is different from expected user")
                        return@userinfo
                    }

                    success(
                        email = email,
                        idToken = null,
                        accessToken = accessToken,
                        refreshToken = refreshToken,
                        authState = this
                    )
                }
            }
        } else {
            onError(null, "Authorization error: No tokens in last token response")
        }
    }

    /**
     * Runs the HTTP request on the single-thread executor and delivers completion on the UI thread
     * with either a map of the top-level JSON fields or an error message, never both.
     */
    private fun userinfo(
        connectionBuilder: ConnectionBuilder,
        userinfoEndpoint: Uri,
        accessToken: String,
        completion: (Map<String, Any?>?, String?) -> Unit
    ) {
        if (mExecutor == null) mExecutor = Executors.newSingleThreadExecutor()

        val complete = { map: Map<String, Any?>?, message: String? ->
            client.activity.runOnUiThread { completion(map, message) }
        }

        mExecutor!!.submit(Runnable submit@{
            data class Response(
                val code: Int,
                val message: String,
                val headers: Map<String, List<String>>,
                val body: String
            )

            try {
                val conn = connectionBuilder.openConnection(userinfoEndpoint)
                conn.setRequestProperty("Authorization", "Bearer $accessToken")
                /**
                 * With redirects off, a 3xx answer is not followed and is reported below as an
                 * HTTP error with its status code.
                 */
                conn.instanceFollowRedirects = false

                val response = try {
                    // Codes under 400 read the input stream and others the error stream; a null
                    // stream gives an empty body, so a 404 with no body still produces a Response.
                    Response(
                        conn.responseCode,
                        conn.responseMessage,
                        conn.headerFields,
                        (if (conn.responseCode < 400) conn.inputStream else conn.errorStream)
                            ?.bufferedReader()?.use { reader ->
                            reader.readText()
                        } ?: ""
                    )
                } finally {
                    // Runs whether or not reading succeeded, so the connection is released before
                    // any IOException reaches the handlers below.
                    conn.disconnect()
                }

                logger.debug {
                    """Userinfo endpoint response:
                        |  Status: ${response.code} ${response.message}
                        |  Headers:
                        |    ${response.headers.map { "${it.key}: ${it.value.joinToString(", ")}" }.joinToString("\n    ")}
                        |  Body: ${response.body}
                    """.trimMargin()
                }

                /**
                 * Only 200 counts as success; a 204, for example, is reported as "HTTP: 204" even
                 * though its body was read from the input stream.
                 */
                if (response.code != HttpURLConnection.HTTP_OK) {
                    // A 401 gets its own message, while a 500 would read "HTTP: 500. Response: "
                    // followed by the body or "(no response body)".
                    if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        complete(
                            null,
                            "Authorization Error. Response: ${response.body.nullIfEmpty() ?: "(no response body)"}"
                        )
                    } else {
                        complete(
                            null,
                            "HTTP: ${response.code}. Response: ${response.body.nullIfEmpty() ?: "(no response body)"}"
                        )
                    }
                } else {
                    try {
                        // parse JSON response
                        val json = JSONObject(response.body)
                        val jsonMap = json.keys().asSequence().map { it to json[it] }.toMap()
                        logger.debug { "Userinfo JSON response: $jsonMap" }
                        complete(jsonMap, null)
                    } catch (e: JSONException) {
                        logger.error(e) { "Failed to parse userinfo response" }
                        complete(null, "Failed to parse userinfo response: ${e.message}")
                    }
                }
            } catch (e: IOException) {
                logger.error(e) { "Network error when querying userinfo endpoint" }
                complete(null, "Network error when querying userinfo endpoint: ${e.message}")
            } catch (e: RuntimeException) {
                logger.error(e) { "Error when querying userinfo endpoint" }
                complete(null, "Error when querying userinfo endpoint: ${e.message}")
            }
        })
    }

    override fun dispose() {
        // Uses an empty callback, so disposing from outside suppresses both onSuccess and onError
        // for the rest of this operation.
        dispose {  }
    }

    private fun dispose(andThen: () -> Unit) {
        if (!disposed) {
            // shutdownNow interrupts a userinfo query still in progress; the AuthorizationService
            // is released at the same point.
            mExecutor?.shutdownNow()
            authService.dispose()
            disposed = true

            // Run the callback on a later main loop iteration
            HandlerCompat.createAsync(Looper.getMainLooper()).post { andThen() }
        }
    }

    private fun success(
        email: String,
        idToken: String?,
        accessToken: String?,
        refreshToken: String?,
        authState: AuthState
    ) {
        dispose {
            onSuccess(
                Oauth2Result(
                    providerId = client.providerId,
                    email = email,
                    idToken = idToken,
                    accessToken = accessToken,
                    refreshToken = refreshToken,
                    providerData = try {
                        // A serialisation failure does not fail the sign-in. The result is still
                        // delivered, with providerData set to null.
                        authState.jsonSerializeString()
                    } catch (t: Throwable) {
                        logger.error(t) { "Failed to serialize AuthState" }
                        null
                    }
                )
            )
        }
    }

    private fun failure(error: Throwable?, message: String) {
        // With no throwable available, the message is wrapped in an Error so that onError always
        // receives a non-null value.
        val errorToPropagate = error ?: Error(message)

        dispose {
            // AppAuth exceptions compare by type and code, so a user or program cancellation
            // matches these constants and reaches onError without an error log.
            if (errorToPropagate !in setOf(
                    AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW,
                    AuthorizationException.GeneralErrors.PROGRAM_CANCELED_AUTH_FLOW
                )
            ) {
                logger.error(errorToPropagate) { "Failed with error message '$message'" }
            }

            onError(errorToPropagate)
        }
    }
}
