/*
 * Builds the shared AppAuth-based OAuth2 client that resolves the provider's endpoints and starts
 * sign-in operations. A subclass supplies the issuer, client id, redirect URI, scopes and provider
 * id. loadConfiguration fetches the issuer's discovery document asynchronously and can reroute the
 * authorization and token endpoints through proxy endpoints. authenticate, reauthenticate and
 * requestEmailAccess each build an AppAuthOauth2Operation around this client and start it right
 * away, so results arrive only through the callbacks.
 */
package com.telroro.client.android.oauth2

import android.net.Uri

import com.telroro.client.Logger
import com.telroro.client.LoggerFactory
import com.telroro.client.android.MainActivity
import com.telroro.client.android.TelroroApplication
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.oauth2.Oauth2Operation
import com.telroro.client.oauth2.Oauth2Result

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.AuthorizationServiceDiscovery

abstract class AbstractAppAuthOauth2Client(
    private val application: TelroroApplication,
    loggerFactory: LoggerFactory,
    private val issuer: Uri,
    val redirectUri: String,
    val clientId: String,
    val basicScopes: Set<String>,
    val allScopes: Set<String>,
    private val usePkceProxy: Boolean,
    private val skipIdTokenIssuerValidation: Boolean = false
) : Oauth2Client {
    /**
     * Named after the runtime class, so log lines show the concrete subclass, e.g.
     * AndroidAolOauth2Client.
     */
    val logger: Logger = loggerFactory.create(javaClass.simpleName)

    /**
     * Holds the configuration from the last successful loadConfiguration, after any endpoint
     * rewriting.
     */
    private var cachedConfiguration: AuthorizationServiceConfiguration? = null

    /**
     * Requires the application's main activity to be set; the !! throws while it is null.
     */
    val activity: MainActivity
        get() = application.mainActivity!!

    fun loadConfiguration(
        completion: (AuthorizationServiceConfiguration?, AuthorizationException?) -> Unit
    ) {
        AuthorizationServiceConfiguration.fetchFromIssuer(issuer) { configuration, exception ->
            if (configuration == null || exception != null) {
                completion(null, exception)
                return@fetchFromIssuer
            }
            var effectiveConfiguration = configuration
            if (usePkceProxy) {
                // Assumes the fetched configuration carries its discovery document. The JSON is
                // edited with put and then reparsed, so only the two endpoint keys change.
                val docJson = configuration.discoveryDoc!!.docJson
                with(docJson) {
                    put("authorization_endpoint", providerId.pkceProxyAuthEndpoint)
                    put("token_endpoint", providerId.pkceProxyTokenEndpoint)
                }
                effectiveConfiguration = AuthorizationServiceConfiguration(AuthorizationServiceDiscovery(docJson))
            }
            // Runs after the proxy rewrite so the proxied endpoints survive. Rebuilding from the
            // four endpoints alone leaves the configuration with no discovery document.
            if (skipIdTokenIssuerValidation) {
                effectiveConfiguration = AuthorizationServiceConfiguration(
                    effectiveConfiguration.authorizationEndpoint,
                    effectiveConfiguration.tokenEndpoint,
                    effectiveConfiguration.registrationEndpoint,
                    effectiveConfiguration.endSessionEndpoint
                )
            }
            // The cache is set only on success, so a failed fetch leaves any earlier value in
            // place.
            cachedConfiguration = effectiveConfiguration
            completion(effectiveConfiguration, null)
        }
    }

    override fun authenticate(
        emailHint: String?,
        requireEmailAccess: Boolean,
        onSuccess: (Oauth2Result) -> Unit,
        onError: (Throwable) -> Unit
    ): Oauth2Operation {
        // No expected email is given, so any account the user picks is accepted.
        return AppAuthOauth2Operation(
            this, expectedEmail = null, emailHint = emailHint, requireEmailAccess = requireEmailAccess,
            prompt = Prompt.select_account,
            onSuccess = onSuccess, onError = onError
        ).apply {
            start()
        }
    }

    override fun reauthenticate(
        lastResult: Oauth2Result,
        onSuccess: (Oauth2Result) -> Unit,
        onError: (Throwable) -> Unit
    ): Oauth2Operation {
        // Expects the same account as lastResult and pre-fills it as the hint.
        return AppAuthOauth2Operation(
            this, expectedEmail = lastResult.email, emailHint = lastResult.email, requireEmailAccess = false,
            prompt = Prompt.select_account,
            onSuccess = onSuccess, onError = onError
        ).apply {
            val authState = try {
                // providerData holds a serialized AuthState. A parse failure is logged and turned
                // into null, so reauthentication still starts instead of failing.
                lastResult.providerData?.let { appAuthState -> AuthState.jsonDeserialize(appAuthState) }
            } catch (e: Throwable) {
                logger.error(e) { "Failed to deserialize AuthState" }
                null
            }
            start(authState)
        }
    }

    override fun requestEmailAccess(
        emailHint: String?,
        onSuccess: (Oauth2Result) -> Unit,
        onError: (Throwable) -> Unit
    ): Oauth2Operation {
        // Same flow as a fresh sign-in, with email access required.
        return authenticate(emailHint, true, onSuccess, onError)
    }

    override fun signOut(email: String) {
    }
}
