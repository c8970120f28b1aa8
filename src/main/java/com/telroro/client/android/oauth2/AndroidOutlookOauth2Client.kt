/*
 * Adapts the Outlook OAuth2 client to Android. Sign-in runs the shared authenticate routine in a
 * coroutine on a new MainScope, with the given Activity and client id. The returned operation
 * cancels that coroutine. Reauthentication makes no request and hands back the previous result
 * asynchronously on the main looper.
 */
package com.telroro.client.android.oauth2

import android.app.Activity
import android.os.Looper
import androidx.core.os.HandlerCompat
import com.telroro.client.csLaunch
import com.telroro.client.oauth2.Oauth2Operation
import com.telroro.client.oauth2.Oauth2Result
import com.telroro.client.oauth2.OutlookOauth2Client
import kotlinx.coroutines.MainScope

class AndroidOutlookOauth2Client(private val activity: Activity,
    private val clientId: String) : OutlookOauth2Client() {
  override fun requestEmailAccess(emailHint: String?,
      onSuccess: (Oauth2Result) -> Unit, onError: (Throwable) -> Unit): Oauth2Operation {
    // Forcing requireEmailAccess to true adds the IMAP scope to the login request.
    return authenticate(emailHint, true, onSuccess, onError)
  }

  override fun authenticate(emailHint: String?, requireEmailAccess: Boolean,
      onSuccess: (Oauth2Result) -> Unit, onError: (Throwable) -> Unit): Oauth2Operation {
    // Each call gets its own MainScope, so this call's job is the only handle that cancellation
    // needs.
    val job = MainScope().csLaunch {
      authenticate(this, activity, clientId, onSuccess, onError, emailHint, requireEmailAccess)
    }
    return Oauth2Operation { job.cancel() }
  }

  override fun reauthenticate(lastResult: Oauth2Result, onSuccess: (Oauth2Result) -> Unit,
      onError: (Throwable) -> Unit): Oauth2Operation {
    // Posting to the looper makes onSuccess run on the main thread after this method returns, as
    // it does for a real sign-in.
    HandlerCompat.createAsync(Looper.getMainLooper()).post { onSuccess(lastResult) }
    // Once the callback is posted there is nothing to cancel.
    return Oauth2Operation {}
  }

  override fun signOut(email: String) {
  }
}
