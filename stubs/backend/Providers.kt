// Stand-in for the service's table of e-mail providers (server lookup, OAuth2 provider lookup,
// app-password providers), written for this project: a few providers, keyed by the e-mail's domain.
package stubs.backend

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class MailProvider(
    val id: String,
    val name: String,
    val domains: Set<String>,
    val imapHost: String,
    /** The OAuth2 provider that signs in to this provider's mailboxes, if any. */
    val oauth2: String?,
    val appPasswordRequired: Boolean,
)

internal val MAIL_PROVIDERS = listOf(
    MailProvider("google", "Gmail", setOf("gmail.com", "googlemail.com"), "imap.gmail.com", "google", true),
    MailProvider("microsoft", "Outlook.com", setOf("outlook.com", "hotmail.com", "live.com"), "outlook.office365.com", "microsoft", false),
    MailProvider("yahoo", "Yahoo Mail", setOf("yahoo.com"), "imap.mail.yahoo.com", "yahoo", false),
    MailProvider("aol", "AOL Mail", setOf("aol.com"), "imap.aol.com", "aol", false),
    MailProvider("apple", "iCloud Mail", setOf("icloud.com", "me.com", "mac.com"), "imap.mail.me.com", null, true),
)

/** The OAuth2 providers whose far end the stand-in plays (discovery, authorize, token, userinfo). */
internal val OAUTH2_PROVIDERS = setOf("google", "microsoft", "yahoo", "aol", "apple")

internal fun mailProvider(email: String): MailProvider? {
    val domain = email.substringAfter('@').lowercase()
    return MAIL_PROVIDERS.firstOrNull { domain in it.domains }
}

/** The IMAP server that holds a mailbox: the provider's, else the domain's usual name. */
internal fun imapHost(email: String) = mailProvider(email)?.imapHost ?: "imap." + email.substringAfter('@').lowercase()

internal fun emailProviderJson(p: MailProvider, baseUrl: String) = buildJsonObject {
    put("id", p.id)
    put("name", p.name)
    if (p.appPasswordRequired) {
        put("setupUrl", "$baseUrl/providers/${p.id}/app-password.html")
        put("androidVideoUrl", "$baseUrl/providers/${p.id}/tutorial.mp4")
    }
    put("supported", true)
    put("appUsernameRequired", false)
    put("appPasswordRequired", p.appPasswordRequired)
}

internal fun oauth2ProviderJson(name: String) = buildJsonObject {
    put("name", name)
    put("clientId", "$name-client")
    put("emailScope", "mail")
    put("profileScope", "email")
}
