// Stand-in for the mail-filtering service's data (users, customers, e-mail accounts, filtered
// messages), written for this project: in memory only. See Backend.kt.
package stubs.backend

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

internal const val DAY_MS = 24 * 60 * 60 * 1000L

/** The service's date-time format, always in UTC: "2024-05-01 12:00:00.000 +0000". */
private val apiFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS Z").withZone(ZoneOffset.UTC)

internal fun apiDate(ms: Long?): JsonElement = ms?.let { JsonPrimitive(apiFormat.format(Instant.ofEpochMilli(it))) } ?: JsonNull

internal val CLASSIFICATIONS = listOf("Ok", "Spam", "Virus", "Newsletter")

internal class Country(val code: String, val name: String, val currencyCode: String, val euCountry: Boolean) {
    fun toJson() = buildJsonObject {
        put("code", code)
        put("name", name)
        put("currencyCode", currencyCode)
        put("euCountry", euCountry)
    }
}

internal val COUNTRIES = listOf(
    Country("DE", "Germany", "EUR", true),
    Country("FI", "Finland", "EUR", true),
    Country("FR", "France", "EUR", true),
    Country("SE", "Sweden", "SEK", true),
    Country("NO", "Norway", "NOK", false),
    Country("GB", "United Kingdom", "GBP", false),
    Country("US", "United States", "USD", false),
)

internal class Customer(val id: Long, val signupTime: Long) {
    var name: String? = null
    var status = "TRIAL"
    var expireDate: Long? = signupTime + 14 * DAY_MS
    var accountLimit = 3
    var multiUser = false
    var contactFirstName: String? = null
    var contactLastName: String? = null
    var contactEmail: String? = null
    var addressLine1: String? = null
    var addressLine2: String? = null
    var postcode: String? = null
    var city: String? = null
    var state: String? = null
    var country: Country? = null
    var vatNumber: String? = null

    fun toJson(accountCount: Int) = buildJsonObject {
        put("id", id)
        put("name", name)
        put("customerNumber", "C%06d".format(id))
        put("signupTime", apiDate(signupTime))
        put("expireDate", apiDate(expireDate))
        put("accountLimit", accountLimit)
        put("status", status)
        put("contactUserFirstName", contactFirstName)
        put("contactUserLastName", contactLastName)
        putJsonObject("invoiceInformation") {
            put("contactFirstName", contactFirstName)
            put("contactLastName", contactLastName)
            put("contactEmail", contactEmail)
            put("addressLine1", addressLine1)
            put("addressLine2", addressLine2)
            put("postcode", postcode)
            put("city", city)
            put("state", state)
            put("country", country?.toJson() ?: JsonNull)
            put("vatNumber", vatNumber)
        }
        put("accountCount", accountCount)
        put("manualBillingAllowed", false)
        put("recurringPaymentsAllowed", false)
        put("storeKitPaymentActive", false)
        put("type", "basic")
        put("multiUser", multiUser)
        put("suspended", false)
    }
}

internal class User(val id: Long, var email: String, var password: String?, val customer: Customer) {
    var login = email
    var firstName: String? = null
    var lastName: String? = null
    var activated = false
    var admin = false
    var canRate = false
    var activationCodesSent = 0
    var newsletterFilterEnabled = false
    var reportIntervalOption = 1
    var textLocale: String? = null
    var formatLocale: String? = null
    var timeZone: String? = null
    var serverBlacklistFilterEnabled = false
    var headerBlacklistFilterEnabled = false
    var notificationsEnabled = true
    val whitelist = sortedSetOf<String>()
    val blacklist = sortedSetOf<String>()

    val displayName get() = listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { email }

    fun toJson(accountCount: Int) = buildJsonObject {
        put("id", id)
        put("firstName", firstName)
        put("lastName", lastName)
        put("email", email)
        put("displayName", displayName)
        put("login", login)
        put("customer", customer.toJson(accountCount))
        putJsonObject("preferences") {
            put("reportIntervalOption", reportIntervalOption)
            put("textLocale", textLocale)
            put("formatLocale", formatLocale)
            put("timeZone", timeZone)
            put("serverBlacklistFilterEnabled", serverBlacklistFilterEnabled)
            put("headerBlacklistFilterEnabled", headerBlacklistFilterEnabled)
            put("notificationsEnabled", notificationsEnabled)
        }
        putJsonArray("roles") {
            add(role("customer", "edit-customer-info"))
            if (admin) add(role("admin", "switch-user"))
        }
        put("activated", activated)
        put("newsletterFilterEnabled", newsletterFilterEnabled)
        put("blacklistedSenders", strings(blacklist))
        put("whitelistedSenders", strings(whitelist))
    }

    private fun role(name: String, permission: String) = buildJsonObject {
        put("name", name)
        put("permissions", strings(listOf(permission)))
    }
}

internal class AccountError(val type: String, val message: String?, val time: Long)

internal class Account(val id: Long, val user: User, var email: String, val createdTime: Long) {
    var login = email
    var host = ""
    var port = 993
    var protocol = "IMAP"
    var encrypted = true
    var password: String? = null
    /** The OAuth2 provider's name, for accounts that sign in with a refresh token. */
    var provider: String? = null
    var refreshToken: String? = null
    var suspended = false
    /** Remote (fetched from a mailbox) or Smtp (mail that the service receives itself). */
    var type = "Remote"
    var junkFolderFilteringEnabled = false
    var error: AccountError? = null
    var lastEmptyNonArchivedTime: Long? = null
    var lastEmptyArchivedTime: Long? = null
    var mostRecentFilteredTime: Long? = null

    val junkFolderFilteringSupported get() = protocol == "IMAP"
    /** A user's pause leaves the status Ok: the app shows an Ok account that is suspended as paused. */
    val status get() = when {
        error != null -> "Error"
        else -> "Ok"
    }

    fun toJson() = buildJsonObject {
        put("id", id)
        put("type", type)
        put("userId", user.id)
        put("userDisplayName", user.displayName)
        put("suspended", suspended)
        put("email", email)
        putJsonObject("domain") {
            put("id", id)
            put("name", email.substringAfter('@'))
        }
        put("localPart", email.substringBefore('@'))
        put("login", login)
        putJsonObject("server") {
            put("host", host)
            put("port", port)
            put("protocol", protocol)
            put("encrypted", encrypted)
        }
        put("status", status)
        // Fixed at Ok, even while the account carries an error set through setAccountError and its
        // status reads Error.
        put("autoFetcherStatus", "Ok")
        put("error", error?.let {
            buildJsonObject {
                put("message", it.message)
                put("type", it.type)
                put("time", apiDate(it.time))
            }
        } ?: JsonNull)
        put("provider", provider?.let { oauth2ProviderJson(it) } ?: JsonNull)
        put("junkFolderFilteringSupported", junkFolderFilteringSupported)
        put("junkFolderFilteringEnabled", junkFolderFilteringEnabled)
        put("createdTime", apiDate(createdTime))
        put("lastAccessTime", apiDate(mostRecentFilteredTime ?: createdTime))
        put("mostRecentFilteredTime", apiDate(mostRecentFilteredTime))
        put("lastEmptyNonArchivedTime", apiDate(lastEmptyNonArchivedTime))
        put("lastEmptyArchivedTime", apiDate(lastEmptyArchivedTime))
    }
}

internal class ReportItem(val time: Long, val released: Boolean, val classification: String)

internal class Message(
    val id: Long,
    val account: Account,
    val from: String,
    val senderName: String?,
    val to: String,
    val subject: String?,
    val body: String,
    val messageDate: Long,
    val filteredDate: Long,
    val clazz: String,
    val confidence: Double,
    val virusName: String?,
    /** Blocked or allowed because of the user's blacklist or whitelist when it was filtered. */
    val blacklisted: Boolean,
    val whitelisted: Boolean,
    var archived: Boolean,
) {
    var reportedClassification: String? = null
    var reportedDate: Long? = null
    var released = false
    var deleted = false
    val reportHistory = mutableListOf<ReportItem>()

    val effectiveClass get() = reportedClassification ?: clazz

    fun toJson() = buildJsonObject {
        val user = account.user
        put("id", id)
        put("userId", user.id)
        put("accountId", account.id)
        put("from", from)
        put("senderName", senderName)
        put("to", to)
        put("subject", subject)
        put("content", body)
        put("messageDate", apiDate(messageDate))
        put("filteredDate", apiDate(filteredDate))
        put("reportedDate", apiDate(reportedDate))
        put("reportedClassification", reportedClassification)
        put("clazz", clazz)
        put("confidence", confidence)
        put("newsletter", clazz == "Newsletter")
        put("blacklisted", blacklisted)
        put("whitelisted", whitelisted)
        put("archived", archived)
        put("blacklistedSenders", strings(user.blacklist.filter { listMatches(it, from) }))
        put("whitelistedSenders", strings(user.whitelist.filter { listMatches(it, from) }))
        put("senderStillBlacklisted", user.blacklist.any { listMatches(it, from) })
        put("senderStillWhitelisted", user.whitelist.any { listMatches(it, from) })
        put("virusName", virusName)
        putJsonArray("reportHistory") {
            reportHistory.forEach {
                add(buildJsonObject {
                    put("time", apiDate(it.time))
                    put("released", it.released)
                    put("reported", true)
                    put("classification", it.classification)
                })
            }
        }
        put("deleted", deleted)
    }
}

internal class Session(val id: String, var user: User, val auth: String)

internal fun strings(values: Collection<String>): JsonArray = buildJsonArray { values.forEach { add(JsonPrimitive(it)) } }

private val emailPattern = Regex("^[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+$")

internal fun isValidEmail(s: String?) = s != null && emailPattern.matches(s)

/** A list entry is an address, `*@domain` (that domain) or `*domain` (a domain ending so). */
internal fun isValidListEntry(entry: String) = when {
    entry.startsWith("*@") -> isValidEmail("wildcard@" + entry.substring(2))
    entry.startsWith("*") -> isValidEmail("wildcard@s" + entry.substring(1))
    else -> isValidEmail(entry)
}

internal fun listMatches(entry: String, address: String): Boolean {
    val a = address.lowercase()
    val e = entry.lowercase()
    return when {
        e.startsWith("*@") -> a.substringAfter('@') == e.substring(2)
        e.startsWith("*") -> a.substringAfter('@').endsWith(e.substring(1))
        else -> a == e
    }
}
