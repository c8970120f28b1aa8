/*
 * Builds the client's URLs, mostly from one base URL that is resolved lazily and cached in an
 * atomic reference. The base URL comes from the "telroro.base_url" property override or
 * DEFAULT_BASE_URL. Pages for users get a language segment from the current locale, while the
 * OAuth2 PKCE proxy endpoints use the bare base URL. Setting baseUrl writes the override and
 * clears the cache, so the next read resolves it again. Values that callers pass into query
 * strings go through urlEncode first.
 */
package com.telroro.client

import com.telroro.client.platform.Locale
import com.telroro.client.platform.getPropertyOverride
import com.telroro.client.platform.setPropertyOverride

import java.util.concurrent.atomic.AtomicReference

object Urls {

    const val DEFAULT_BASE_URL = "https://service.example"

    /**
     * Null means the base URL has not been resolved yet, or the setter has just cleared it.
     */
    private val baseUrlRef = AtomicReference<String?>(null)
    /**
     * Resolved on first read from the "telroro.base_url" override, else DEFAULT_BASE_URL, then
     * cached until the setter clears it.
     */
    var baseUrl: String
        get() {
            // On a cache miss, the override is checked first and DEFAULT_BASE_URL is the fallback;
            // the result is stored before it is returned.
            return baseUrlRef.get() ?: run {
                val baseUrl = getPropertyOverride("telroro.base_url") ?: DEFAULT_BASE_URL
                baseUrlRef.set(baseUrl)
                baseUrlRef.get()!!
            }
        }
        set(value) {
            setPropertyOverride("telroro.base_url", value)
            // The cache is cleared rather than set to the value, so the next read goes back
            // through getPropertyOverride.
            baseUrlRef.set(null)
        }

    private val languagePath: String
        get() {
            // A locale language of "de" gives "/de", and an empty language gives "/en".
            val language = Locale.current.language.nullIfEmpty() ?: "en"
            return "/$language"
        }

    private val baseUrlWithLang: String
        get() = baseUrl + languagePath

    fun pkceProxyAuthEndpoint(provider: String): String =
        "$baseUrl/api/oauth2/pkce/$provider/auth"

    fun pkceProxyTokenEndpoint(provider: String): String =
        "$baseUrl/api/oauth2/pkce/$provider/token"

    fun termsUrl(): String = "$baseUrlWithLang/terms.html"

    fun shareUrl(auth: String) = "$baseUrlWithLang/members/share.html?auth=${auth.urlEncode()}"

    fun messageUrl(messageId: Long) =
        "$baseUrlWithLang/members/message.html?messageId=$messageId"

    val messageUrlPattern get() =
        Regex("${Regex.escape(baseUrl)}/[a-zA-Z]+/members/message\\.html?.*messageId=[0-9]+.*")

    fun forgotPasswordUrl(email: String) =
        "$baseUrlWithLang/forgot-password.html?email=${email.urlEncode()}"

    fun startSubscriptionUrl(auth: String) =
        "$baseUrlWithLang/app.html?auth=${auth.urlEncode()}#/order"

    fun changeSubscriptionUrl(auth: String) =
        "$baseUrlWithLang/app.html?auth=${auth.urlEncode()}#/customer"

    fun renewSubscriptionUrl(auth: String) =
        "$baseUrlWithLang/app.html?auth=${auth.urlEncode()}#/order"

    fun updatePaymentMethodUrl(auth: String) =
        "$baseUrlWithLang/app.html?auth=${auth.urlEncode()}#/customer"

    fun removeAccountUrl(auth: String) =
        "$baseUrlWithLang/app.html?auth=${auth.urlEncode()}#/remove-customer"

    /**
     * This address is fixed and does not follow baseUrl.
     */
    fun helpUrl() = "https://support.service.example"
}
