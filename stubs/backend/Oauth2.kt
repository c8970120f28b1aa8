// Stand-in for the OAuth2 providers' far ends (OpenID discovery, authorize, token, userinfo) and
// for the service's PKCE proxy in front of them, written for this project: just what AppAuth and
// the service's own token checks need. Id tokens are unsigned JWTs ("alg":"none"). See Backend.kt.
package stubs.backend

import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class Grant(val provider: String, val email: String, val clientId: String)

internal class Oauth2FarEnd {
    private class Code(val grant: Grant, val redirectUri: String, val nonce: String?, val challenge: String?, val method: String?)

    /** Who is signed in at each provider, when the authorize request gives no login hint. */
    val signedIn = mutableMapOf<String, String>()
    /** The issuer each provider last named in its discovery document; its id tokens carry it. */
    val issuers = mutableMapOf<String, String>()
    private val codes = mutableMapOf<String, Code>()
    private val refreshTokens = mutableMapOf<String, Grant>()
    private val accessTokens = mutableMapOf<String, Grant>()
    private val idTokens = mutableMapOf<String, Pair<Grant, Long>>()

    fun refreshGrant(token: String) = refreshTokens[token]

    fun idTokenGrant(token: String) = idTokens[token]?.takeIf { it.second > System.currentTimeMillis() }?.first

    /** True when [refreshToken] was issued by [provider] for [email]. */
    fun grants(refreshToken: String?, provider: String?, email: String) =
        refreshToken?.let { refreshTokens[it] }?.let { it.provider == provider && it.email.equals(email, true) } == true

    fun authorize(b: Backend, p: String, c: Call): Reply {
        val redirectUri = c["redirect_uri"] ?: return Reply(400, "text/plain", "redirect_uri is missing")
        // Here a login_hint alone decides who signs in, and the redirect back comes at once with
        // no sign-in or consent page. OpenID Connect treats login_hint only as a hint, and a real
        // provider authenticates the user before it issues a code.
        val email = c["login_hint"]?.ifBlank { null } ?: signedIn[p]
            ?: return Reply(400, "text/html", "<html><body><p>Nobody is signed in at $p.</p></body></html>")
        val code = b.token()
        val grant = Grant(p, email, c["client_id"].orEmpty())
        codes[code] = Code(grant, redirectUri, c["nonce"], c["code_challenge"], c["code_challenge_method"])
        val query = listOfNotNull("code" to code, c["state"]?.let { "state" to it })
            .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        return Reply(302, "text/plain", "", mapOf("Location" to redirectUri + (if ('?' in redirectUri) "&" else "?") + query))
    }

    fun token(b: Backend, p: String, c: Call): Reply {
        val (grant, nonce, refreshToken) = when (c["grant_type"]) {
            "authorization_code" -> {
                val code = codes.remove(c["code"].orEmpty()) ?: return tokenError("The code is unknown or used.")
                val verifier = c["code_verifier"].orEmpty()
                val proof = if (code.method == "S256") Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())) else verifier
                when {
                    // The token request's client_id is never compared with the one the code was
                    // issued for, unlike a real provider's token endpoint.
                    code.grant.provider != p -> return tokenError("The code is for another provider.")
                    // A token request that leaves out redirect_uri is accepted here, even when the
                    // authorize request carried one. OAuth 2.0 requires it to be sent and to match
                    // in that case.
                    c["redirect_uri"]?.let { it != code.redirectUri } == true -> return tokenError("The redirect_uri differs.")
                    code.challenge != null && proof != code.challenge -> return tokenError("The code_verifier does not match.")
                }
                Triple(code.grant, code.nonce, b.token().also { refreshTokens[it] = code.grant })
            }
            "refresh_token" -> {
                val grant = refreshTokens[c["refresh_token"].orEmpty()]?.takeIf { it.provider == p }
                    ?: return tokenError("The refresh token is unknown.")
                Triple(grant, null, c["refresh_token"]!!)
            }
            else -> return tokenError("Unsupported grant_type ${c["grant_type"]}.", "unsupported_grant_type")
        }
        val now = System.currentTimeMillis()
        val accessToken = b.token().also { accessTokens[it] = grant }
        val idToken = idToken(b, grant, nonce, now).also { idTokens[it] = grant to now + 3600_000 }
        return Reply(200, "application/json", buildJsonObject {
            put("access_token", accessToken)
            put("token_type", "Bearer")
            put("expires_in", 3600)
            put("refresh_token", refreshToken)
            put("id_token", idToken)
            put("scope", "openid email")
        }.toString())
    }

    private fun idToken(b: Backend, grant: Grant, nonce: String?, now: Long): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = buildJsonObject { put("alg", "none"); put("typ", "JWT") }
        val claims = buildJsonObject {
            put("iss", issuers[grant.provider] ?: "${b.baseUrl}/oauth2/${grant.provider}")
            put("sub", grant.email.lowercase())
            put("aud", grant.clientId)
            put("iat", now / 1000)
            put("exp", now / 1000 + 3600)
            put("email", grant.email)
            put("email_verified", true)
            nonce?.let { put("nonce", it) }
        }
        return listOf(header, claims).joinToString(".", postfix = ".") { encoder.encodeToString(it.toString().toByteArray()) }
    }

    private fun tokenError(description: String, error: String = "invalid_grant") =
        Reply(400, "application/json", buildJsonObject { put("error", error); put("error_description", description) }.toString())

    fun userinfo(c: Call): Reply {
        val grant = accessTokens[c.headers["authorization"].orEmpty().removePrefix("Bearer ")]
            ?: return Reply(401, "application/json", """{"error":"invalid_token"}""")
        return Reply(200, "application/json", buildJsonObject {
            put("sub", grant.email.lowercase())
            put("email", grant.email)
            put("email_verified", true)
        }.toString())
    }
}

private val providerPath = Regex("/oauth2/([a-z]+)/(.+)")
private val proxyPath = Regex("/api/oauth2/pkce/([a-z]+)/(auth|token)")

/** Answers the providers' paths under /oauth2/{provider}/ and the PKCE proxy; null for others. */
internal fun Backend.oauth2(c: Call): Reply? {
    proxyPath.matchEntire(c.path)?.destructured?.let { (p, step) ->
        if (p !in OAUTH2_PROVIDERS) return null
        if (step == "token") return oauth2.token(this, p, c)
        val query = c.params.flatMap { (k, vs) -> vs.map { k + "=" + URLEncoder.encode(it, "UTF-8") } }.joinToString("&")
        return Reply(302, "text/plain", "", mapOf("Location" to "$baseUrl/oauth2/$p/authorize?$query"))
    }
    val (p, step) = providerPath.matchEntire(c.path)?.destructured ?: return null
    if (p !in OAUTH2_PROVIDERS) return null
    // The provider's own address: where the request was sent, when a network forwarded it here.
    val issuer = c.headers["x-forwarded-host"]?.let { "${c.headers["x-forwarded-proto"]}://$it${c.headers["x-forwarded-prefix"].orEmpty()}" }
        ?: "$baseUrl/oauth2/$p"
    if (step == ".well-known/openid-configuration") oauth2.issuers[p] = issuer
    return when (step) {
        ".well-known/openid-configuration" -> Reply(200, "application/json", buildJsonObject {
            put("issuer", issuer)
            put("authorization_endpoint", "$issuer/authorize")
            put("token_endpoint", "$issuer/token")
            put("userinfo_endpoint", "$issuer/userinfo")
            put("jwks_uri", "$issuer/jwks")
            put("response_types_supported", strings(listOf("code")))
            put("subject_types_supported", strings(listOf("public")))
            put("id_token_signing_alg_values_supported", strings(listOf("none")))
            put("scopes_supported", strings(listOf("openid", "email", "profile")))
            put("code_challenge_methods_supported", strings(listOf("S256", "plain")))
        }.toString())
        "jwks" -> Reply(200, "application/json", """{"keys":[]}""")
        "authorize" -> oauth2.authorize(this, p, c)
        "token" -> oauth2.token(this, p, c)
        "userinfo" -> oauth2.userinfo(c)
        else -> null
    }
}
