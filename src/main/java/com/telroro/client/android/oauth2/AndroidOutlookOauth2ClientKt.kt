/*
 * Signs in to Outlook through the Live SDK and reports an Oauth2Result holding the account's email
 * and tokens. Two private extensions turn the SDK's listener callbacks into suspending calls.
 * authenticate uses them to log in with the chosen scopes, read the tokens from the session, and
 * then fetch the user's profile to get the email. Both the success and the error callback are
 * launched on the caller's scope. The auth client is logged out afterwards however the flow ends.
 */
package com.telroro.client.android.oauth2

import android.app.Activity
import com.microsoft.live.LiveAuthClient
import com.microsoft.live.LiveAuthException
import com.microsoft.live.LiveAuthListener
import com.microsoft.live.LiveConnectClient
import com.microsoft.live.LiveConnectSession
import com.microsoft.live.LiveOperation
import com.microsoft.live.LiveOperationException
import com.microsoft.live.LiveOperationListener
import com.microsoft.live.LiveStatus
import com.telroro.client.csLaunch
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.oauth2.Oauth2Result
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope

private val BASIC_SCOPES: List<String> = listOf("wl.emails", "wl.offline_access")
/**
 * Email access needs the IMAP scope on top of the basic ones.
 */
private val ALL_SCOPES: List<String> = BASIC_SCOPES + listOf("wl.imap")
private const val ME = "me"
private const val ERROR = "error"
private const val MESSAGE = "message"
private const val EMAILS = "emails"
private const val ACCOUNT = "account"

/**
 * Suspends until the SDK calls back once, then resumes with the status and session or throws the
 * auth exception. authenticate ignores the status.
 */
private suspend fun LiveAuthClient.login(
  activity: Activity,
  scopes: List<String>,
  loginHint: String?
) = suspendCoroutine<Pair<LiveStatus, LiveConnectSession>> { cont ->
  login(activity,
    scopes,
    loginHint,
    object : LiveAuthListener {
      override fun onAuthComplete(status: LiveStatus, session: LiveConnectSession, userState: Any?) = cont.resume(status to session)

      override fun onAuthError(exception: LiveAuthException, userState: Any?) = cont.resumeWithException(exception)
    },
    null)
}

/**
 * Suspends until the GET on path finishes. An SDK failure is thrown as LiveOperationException.
 */
private suspend fun LiveConnectClient.getAsync(path: String) = suspendCoroutine<LiveOperation> { cont ->
  getAsync(path,
    object : LiveOperationListener {
      override fun onComplete(operation: LiveOperation) = cont.resume(operation)

      override fun onError(exception: LiveOperationException, operation: LiveOperation) = cont.resumeWithException(exception)
    })
}

internal suspend fun authenticate(scope: CoroutineScope, activity: Activity, clientId: String,
    onSuccess: (Oauth2Result) -> Unit, onError: (Throwable) -> Unit, emailHint: String?,
    requireEmailAccess: Boolean) {
  val client = LiveAuthClient(activity, clientId)
  try {
    val (_, session) = client.login(activity, if (requireEmailAccess) ALL_SCOPES else BASIC_SCOPES,
      emailHint)
    val accessToken = session.accessToken
    val refreshToken = session.refreshToken
    val operation = LiveConnectClient(session).getAsync(ME)
    // A request can finish and still carry an error object in its JSON. Its message is thrown as
    // an Error and handled by the catch below.
    operation.result.optJSONObject(ERROR)?.let { throw Error(it.optString(MESSAGE)) }
    // getJSONObject and getString throw if the field is missing, which also sends the flow to
    // onError.
    val email = operation.result.getJSONObject(EMAILS).getString(ACCOUNT)
    // The callback is launched on the caller's scope instead of being called inline.
    scope.csLaunch {
      onSuccess(Oauth2Result(Oauth2Client.ProviderId.Outlook, email, accessToken = accessToken,
        refreshToken = refreshToken))
    }
  } catch (e: Throwable) {
    scope.csLaunch {
      onError(e)
    }
  } finally {
    // Runs on both success and failure, after the callback has been launched.
    client.logout(null)
  }
}
