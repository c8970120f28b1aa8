// Stand-in for Google's account picker, which Play services shows when the app starts Google sign-in:
// the host answers the sign-in intent as Play services does, with the account it is told to pick and
// the id token that Google's far end (the backend stand-in) issues for it to the app's server client
// id, or cancelled.
package stubs.host

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration
import com.google.android.gms.common.api.Status
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

object GoogleAccountPicker {
    /** Picks [email]'s account in the picker that [activity] started. */
    fun pick(activity: Activity, email: String) {
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        val options = picker.getBundleExtra("config")!!.getParcelable("config", SignInConfiguration::class.java)!!.zba()
        val account = JSONObject().put("email", email).put("tokenId", idToken(options.serverClientId!!, email))
            .put("obfuscatedIdentifier", email).put("expirationTime", "${System.currentTimeMillis() / 1000 + 3600}")
            .put("grantedScopes", JSONArray(options.scopes.map { it.scopeUri }))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent()
            .putExtra("googleSignInAccount", GoogleSignInAccount.zab(account.toString()))
            .putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
    }

    /** The user leaves the picker that [activity] started without an account. */
    fun cancel(activity: Activity) {
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED,
            Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
    }

    /** The id token that Google's far end issues for [email] to [clientId], through its authorize and token steps. */
    fun idToken(clientId: String, email: String): String {
        val farEnd = "${AppHost.backend.baseUrl}/oauth2/google"
        val authorize = URL("$farEnd/authorize?client_id=$clientId&redirect_uri=picker:/&login_hint=$email")
            .openConnection() as HttpURLConnection
        authorize.instanceFollowRedirects = false
        val token = URL("$farEnd/token").openConnection() as HttpURLConnection
        token.doOutput = true
        token.outputStream.use { it.write("grant_type=authorization_code&${authorize.getHeaderField("Location").substringAfter('?')}".toByteArray()) }
        return JSONObject(token.inputStream.use { it.readBytes().decodeToString() }).getString("id_token")
    }
}
