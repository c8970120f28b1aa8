package com.telroro.client.android.oauth2

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.telroro.client.android.TelroroApplication
import com.telroro.client.oauth2.GoogleOauth2Client
import com.telroro.client.oauth2.Oauth2Operation
import com.telroro.client.oauth2.Oauth2Result

/**
 * Google Sign-In through Play services. The account picker runs on the main activity and returns
 * the account's email and an ID token issued for the server client id in googleSignInOptions.
 */
class AndroidGoogleOauth2Client(
    private val application: TelroroApplication,
    private val googleSignInOptions: GoogleSignInOptions
) : GoogleOauth2Client() {

    override fun authenticate(
        emailHint: String?,
        requireEmailAccess: Boolean,
        onSuccess: (Oauth2Result) -> Unit,
        onError: (Throwable) -> Unit
    ): Oauth2Operation = Operation(onSuccess, onError).also { signIn(emailHint, it) }

    override fun requestEmailAccess(
        emailHint: String?,
        onSuccess: (Oauth2Result) -> Unit,
        onError: (Throwable) -> Unit
    ): Oauth2Operation = authenticate(emailHint, true, onSuccess, onError)

    /**
     * A silent sign-in renews the ID token without the picker. When it fails, the picker is shown
     * with the last account's email as the hint.
     */
    override fun reauthenticate(
        lastResult: Oauth2Result,
        onSuccess: (Oauth2Result) -> Unit,
        onError: (Throwable) -> Unit
    ): Oauth2Operation = Operation(onSuccess, onError).also { operation ->
        GoogleSignIn.getClient(application, googleSignInOptions).silentSignIn().addOnCompleteListener { task ->
            when {
                operation.disposed -> Unit
                task.isSuccessful -> operation.complete(task)
                else -> signIn(lastResult.email, operation)
            }
        }
    }

    override fun signOut(email: String) {
        GoogleSignIn.getClient(application, googleSignInOptions).signOut()
    }

    private fun signIn(emailHint: String?, operation: Operation) {
        val options = GoogleSignInOptions.Builder(googleSignInOptions).apply {
            emailHint?.let { setAccountName(it) }
        }.build()
        application.mainActivity!!.startActivityForResult(GoogleSignIn.getClient(application, options).signInIntent) { result ->
            operation.complete(GoogleSignIn.getSignedInAccountFromIntent(result.data))
        }
    }

    /**
     * The first completion or dispose ends the operation, so at most one callback is called.
     */
    private inner class Operation(
        private val onSuccess: (Oauth2Result) -> Unit,
        private val onError: (Throwable) -> Unit
    ) : Oauth2Operation {
        var disposed = false

        fun complete(task: Task<GoogleSignInAccount>) {
            if (disposed) return
            disposed = true
            val account = try {
                task.getResult(ApiException::class.java)
            } catch (e: ApiException) {
                onError(e)
                return
            }
            val email = account.email ?: return onError(Error("Google account has no email"))
            onSuccess(Oauth2Result(providerId, email, idToken = account.idToken))
        }

        override fun dispose() {
            disposed = true
        }
    }
}
