// Stand-in for the mail-filtering service's HTTP API, its web pages and the OAuth2 providers'
// far ends, written for this project: the real service can't be had here. In memory only.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray

/**
 * The service the app talks to, answering on a loopback address (`127.0.0.1`) in this process.
 *
 * Start it with [start] (port 0 picks a free port), point the app's `telroro.base_url` at the URL
 * it returns, and [stop] it when done. Every answer is computed from what it was sent and from its
 * state; what the real service would learn from elsewhere arrives through these calls:
 * - [activate] activates a user, as the link in the activation mail would;
 * - [deliver] hands over a mail that the service fetched from an account's mailbox and filtered;
 * - [setMailboxPassword] sets up a mailbox and the password it accepts (no other mailbox exists);
 * - [setOauth2User] says who is signed in at an OAuth2 provider, for its authorize page;
 * - [setCanRate], [setAdmin], [setSubscription], [setAccountLimit], [setMultiUser], [setAccountError],
 *   [setAccountType] set what the service's own admins and fetchers would;
 * - [expireSessions] ends every session, as a session timeout would; [reset] forgets everything,
 *   for one stand-in shared by several tests.
 *
 * Read-only views for tests: [user], [accounts], [messages] (JSON as the app gets it, messages with
 * a `deleted` flag), [checkPassword], [activationCodesSent], [devices], [pongs], [lastRequest].
 *
 * It answers the JSON API under /api (Api.kt), the web pages under /{lang}/ (Pages.kt), and the
 * OAuth2 far ends under /oauth2/{provider}/ with the PKCE proxy under /api/oauth2/pkce/ (Oauth2.kt).
 */
class Backend {
    /** What the app sent with `info` from one device. */
    data class Device(
        val deviceId: String,
        val userEmail: String,
        val pushToken: String?,
        val notificationsConsent: String?,
        val systemNotificationsEnabled: Boolean?,
    )

    /** A pong answered: the ping's id and body, and the timestamp the app sent (ISO 8601). */
    data class Pong(val id: String?, val body: String?, val timestamp: String?)

    /** A request as received: headers by lower-case name, parameters from the query and the form. */
    data class Request(val method: String, val headers: Map<String, String>, val params: Map<String, List<String>>)

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    internal val random = SecureRandom()
    internal var baseUrl = ""
        private set

    internal val users = mutableListOf<User>()
    internal val accounts = mutableListOf<Account>()
    internal val messages = mutableListOf<Message>()
    internal val sessions = mutableMapOf<String, Session>()
    internal val mailboxPasswords = mutableMapOf<String, String>()
    internal val devices = mutableMapOf<String, Device>()
    internal val pongs = mutableListOf<Pong>()
    internal var oauth2 = Oauth2FarEnd()
    private val requests = mutableMapOf<String, Request>()
    private var nextId = 1L

    internal fun nextId() = nextId++
    internal fun token() = ByteArray(18).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** Starts answering on 127.0.0.1 at [port] (0 = any free port); returns the base URL. */
    fun start(port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val executor = Executors.newCachedThreadPool { Thread(it, "backend-stand-in").apply { isDaemon = true } }
        server.executor = executor
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        this.server = server
        this.executor = executor
        baseUrl = "http://127.0.0.1:${server.address.port}"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    // Input ----------------------------------------------------------------------------------------

    /** Activates the user with this e-mail; false if there is none. */
    fun activate(email: String): Boolean = synchronized(this) {
        userByEmail(email)?.let { it.activated = true } != null
    }

    /**
     * A mail fetched from the mailbox of the account [accountEmail] and filtered as [clazz] (Ok,
     * Spam, Virus or Newsletter). The user's whitelist and blacklist decide before the class:
     * Spam and Virus are blocked, a Newsletter when the user filters newsletters. Returns its id.
     */
    fun deliver(
        accountEmail: String,
        from: String,
        subject: String?,
        body: String = "",
        senderName: String? = null,
        clazz: String = "Ok",
        confidence: Double = 0.9,
        filteredDate: Instant = Instant.now(),
        virusName: String? = null,
        to: String? = null,
    ): Long = synchronized(this) {
        require(clazz in CLASSIFICATIONS) { "Unknown class $clazz" }
        val account = accounts.firstOrNull { it.email.equals(accountEmail, true) }
            ?: throw IllegalArgumentException("No account $accountEmail")
        val user = account.user
        val whitelisted = user.whitelist.any { listMatches(it, from) }
        val blacklisted = !whitelisted && user.blacklist.any { listMatches(it, from) }
        val archived = blacklisted || !whitelisted &&
            (clazz == "Spam" || clazz == "Virus" || clazz == "Newsletter" && user.newsletterFilterEnabled)
        val time = filteredDate.toEpochMilli()
        val message = Message(
            nextId(), account, from, senderName, to ?: account.email, subject, body, time, time,
            clazz, confidence, virusName, blacklisted, whitelisted, archived
        )
        messages += message
        account.mostRecentFilteredTime = maxOf(account.mostRecentFilteredTime ?: 0L, time)
        message.id
    }

    /** The mailbox [email] exists, as the mail provider set it up, and accepts only [password] from now on. */
    fun setMailboxPassword(email: String, password: String) = synchronized(this) {
        mailboxPasswords[email.lowercase()] = password
    }

    /** [email] is signed in at the OAuth2 [provider]: its authorize page signs in as them. */
    fun setOauth2User(provider: String, email: String) = synchronized(this) { oauth2.signedIn[provider] = email }

    fun setCanRate(email: String, canRate: Boolean) = withUser(email) { it.canRate = canRate }

    fun setAdmin(email: String, admin: Boolean) = withUser(email) { it.admin = admin }

    /** Sets the customer's status (TRIAL, EXPIRED or NORMAL) and expiry date. */
    fun setSubscription(email: String, status: String, expireDate: Instant?) = withUser(email) {
        require(status in setOf("TRIAL", "EXPIRED", "NORMAL"))
        it.customer.status = status
        it.customer.expireDate = expireDate?.toEpochMilli()
    }

    fun setAccountLimit(email: String, limit: Int) = withUser(email) { it.customer.accountLimit = limit }

    /** A customer with several users, who names a contact person. */
    fun setMultiUser(email: String, multiUser: Boolean) = withUser(email) { it.customer.multiUser = multiUser }

    /** Records a fetch error of [type] (e.g. Authentication, Connection) on an account; null clears it. */
    fun setAccountError(accountEmail: String, type: String?, message: String? = null) = synchronized(this) {
        val account = accounts.first { it.email.equals(accountEmail, true) }
        account.error = type?.let { AccountError(it, message, System.currentTimeMillis()) }
    }

    /** Makes an account Smtp (mail that the service receives itself) or Remote. */
    fun setAccountType(accountEmail: String, type: String) = synchronized(this) {
        accounts.first { it.email.equals(accountEmail, true) }.type = type
    }

    fun expireSessions() = synchronized(this) { sessions.clear() }

    fun reset() = synchronized(this) {
        listOf(users, accounts, messages, pongs).forEach { it.clear() }
        listOf(sessions, mailboxPasswords, devices, requests).forEach { it.clear() }
        oauth2 = Oauth2FarEnd()
    }

    // Views ----------------------------------------------------------------------------------------

    fun user(email: String): JsonObject? = synchronized(this) { userByEmail(email)?.let { it.toJson(accountsOf(it).size) } }

    fun accounts(email: String): JsonArray = synchronized(this) {
        buildJsonArray { userByEmail(email)?.let { u -> accountsOf(u).forEach { add(it.toJson()) } } }
    }

    fun messages(email: String): JsonArray = synchronized(this) {
        buildJsonArray { messages.filter { it.account.user.email.equals(email, true) }.forEach { add(it.toJson()) } }
    }

    fun checkPassword(email: String, password: String): Boolean = synchronized(this) { userByEmail(email)?.password == password }

    fun activationCodesSent(email: String): Int = synchronized(this) { userByEmail(email)?.activationCodesSent ?: 0 }

    fun devices(): List<Device> = synchronized(this) { devices.values.toList() }

    fun pongs(): List<Pong> = synchronized(this) { pongs.toList() }

    /** The last request to [path] (e.g. `/api/members/info`), or null. */
    fun lastRequest(path: String): Request? = synchronized(this) { requests[path] }

    // State helpers --------------------------------------------------------------------------------

    internal fun userByEmail(email: String?) = users.firstOrNull { it.email.equals(email, true) }

    internal fun accountsOf(user: User) = accounts.filter { it.user === user }

    private fun withUser(email: String, block: (User) -> Unit) = synchronized(this) {
        block(userByEmail(email) ?: throw IllegalArgumentException("No user $email"))
    }

    // HTTP -----------------------------------------------------------------------------------------

    private fun handle(exchange: HttpExchange) {
        val query = parseForm(exchange.requestURI.rawQuery)
        val form = parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(", ") }
        val cookies = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
            .associate { it.substringBefore('=').trim() to it.substringAfter('=', "").trim() }
        val params = (query.keys + form.keys).associateWith { query[it].orEmpty() + form[it].orEmpty() }
        val call = Call(exchange.requestMethod, exchange.requestURI.path, params, headers, cookies)
        val reply = try {
            synchronized(this) {
                requests[call.path] = Request(call.method, headers, call.params)
                api(call) ?: oauth2(call) ?: page(call) ?: Reply(404, "text/plain", "Not found: ${call.path}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, "text/plain", e.toString())
        }
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.responseHeaders.add("Content-Type", reply.contentType + if (reply.body.isEmpty()) "" else "; charset=UTF-8")
        val bytes = reply.body.toByteArray()
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun parseForm(s: String?): Map<String, List<String>> =
        s.orEmpty().split("&").filter { it.isNotEmpty() }.map {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }.groupBy({ it.first }, { it.second })
}

internal class Call(
    val method: String,
    val path: String,
    val params: Map<String, List<String>>,
    val headers: Map<String, String>,
    val cookies: Map<String, String>,
) {
    /** The parameter's first value, null when absent. */
    operator fun get(name: String) = params[name]?.firstOrNull()
    fun all(name: String) = params[name].orEmpty()
    fun flag(name: String) = get(name) == "true"
}

internal class Reply(val status: Int, val contentType: String, val body: String, val headers: Map<String, String> = mapOf())
