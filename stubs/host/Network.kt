// Stand-in for the device's network where AppAuth reaches it (its connection builder, which takes
// only https): the OAuth2 providers' fixed addresses lead to their far ends in the backend
// stand-in, inside this JVM; the service's addresses lead where the app's setting points, the
// service stand-in. Nothing resolves or leaves the machine.
package stubs.host

import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The providers' issuers as the app names them, and the far end in the backend stand-in that answers each. */
private val PROVIDERS = mapOf(
    "https://api.login.yahoo.com" to "yahoo",
    "https://api.login.aol.com" to "aol",
    "https://login.microsoftonline.com/common/v2.0" to "microsoft",
)

/**
 * Opens [address] as this device's network reaches it. A provider's address reaches its far end,
 * told with the X-Forwarded headers where the request was sent.
 */
internal fun connect(address: String): HttpURLConnection {
    val (issuer, provider) = PROVIDERS.entries.firstOrNull { address == it.key || address.startsWith(it.key + "/") }
        ?: return URL(address).openConnection() as HttpURLConnection
    val public = URL(issuer)
    return (URL("${AppHost.backend.baseUrl}/oauth2/$provider${address.removePrefix(issuer)}").openConnection() as HttpURLConnection).apply {
        setRequestProperty("X-Forwarded-Proto", public.protocol)
        setRequestProperty("X-Forwarded-Host", public.host)
        if (public.path.isNotEmpty()) setRequestProperty("X-Forwarded-Prefix", public.path)
    }
}

/** AppAuth's connections (discovery, token, userinfo, the service's PKCE proxy) go through [connect]. */
@Implements(DefaultConnectionBuilder::class)
class ShadowDefaultConnectionBuilder {
    @Implementation
    fun openConnection(uri: Uri): HttpURLConnection = connect(uri.toString()).apply {
        connectTimeout = 15_000
        readTimeout = 10_000
        instanceFollowRedirects = false
    }
}
