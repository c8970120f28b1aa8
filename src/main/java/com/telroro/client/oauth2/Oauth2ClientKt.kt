/*
 * Turns callback-based Oauth2Client calls into suspending functions and works out ID token expiry
 * from an Oauth2Result. Each suspending wrapper hands its callbacks to suspendOauth2Operation,
 * which resumes the coroutine from onSuccess or onError. Once the call ends, it also disposes of
 * the Oauth2Operation that the client returned. The expiry helpers read the "exp" claim and honour
 * a one-shot flag on Oauth2Result that makes the next check see an expired token.
 */
@file:JvmName("Oauth2ClientKt")

package com.telroro.client.oauth2

import com.telroro.client.csLaunch
import com.telroro.client.platform.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.JvmName
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine

private data class Callbacks(
    val onSuccess: (Oauth2Result) -> Unit,
    val onError: (Throwable) -> Unit
)

val Oauth2Result.idTokenExpirationDate: Date get() {
    /**
     * exp is in seconds and is turned into milliseconds, so exp 100 becomes 100000. A missing
     * token, a missing claim or an exp not held as a Long falls back to 0, so the token counts as
     * expired.
     */
    val claims = idToken?.let { Oauth2Result.getIdTokenClaims(it) } ?: mapOf()
    val exp = claims["exp"] as? Long
    var expirationDate = Date.at((exp ?: 0L) * 1000)
    if (Oauth2Result.expireNextIdToken) {
        // Makes a still valid token look expired, once
        if (expirationDate.time > Date.now().time) {
            expirationDate = Date.at(Date.now().time - 10 * 60 * 1000)
        }
        Oauth2Result.expireNextIdToken = false
    }
    return expirationDate
}

val Oauth2Result.isIdTokenExpired get() =
    idTokenExpirationDate.time < Date.now().time

/**
 * The finally block waits on the channel, so the operation is disposed after success, error or
 * cancellation; null is sent when block itself threw.
 */
private suspend fun suspendOauth2Operation(
    block: (callbacks: Callbacks) -> Oauth2Operation
): Oauth2Result {
    // Receives the started operation (or null) so it is disposed once the result is in
    val operationChannel = Channel<Oauth2Operation?>(Channel.CONFLATED)

    try {
        return suspendCancellableCoroutine { cont ->
            try {
                val operation = block(Callbacks(
                    onSuccess = cont::resume,
                    onError = cont::resumeWithException
                ))

                // Cancelling the waiting caller disposes of the operation at once, without waiting
                // for the finally block.
                cont.invokeOnCancellation { operation.dispose() }
                MainScope().csLaunch {
                    operationChannel.send(operation)
                }
            } catch (e: Throwable) {
                MainScope().csLaunch {
                    operationChannel.send(null)
                }

                cont.resumeWithException(e)
            }
        }
    } finally {
        operationChannel.receive()?.dispose()
    }
}

suspend fun Oauth2Client.requestEmailAccess(emailHint: String? = null): Oauth2Result =
    suspendOauth2Operation { callbacks ->
        requestEmailAccess(emailHint, callbacks.onSuccess, callbacks.onError)
    }

suspend fun Oauth2Client.authenticate(
    emailHint: String? = null,
    requireEmailAccess: Boolean = false
): Oauth2Result =
    suspendOauth2Operation { callbacks ->
        authenticate(emailHint, requireEmailAccess, callbacks.onSuccess, callbacks.onError)
    }

suspend fun Oauth2Client.reauthenticate(lastResult: Oauth2Result): Oauth2Result =
    suspendOauth2Operation { callbacks ->
        reauthenticate(lastResult, callbacks.onSuccess, callbacks.onError)
    }
