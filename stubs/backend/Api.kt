// Stand-in for the mail-filtering service's JSON API under /api (users, sessions, accounts,
// lists, customer, messages), written for this project. Every POST is a form; every answer is
// `{"response": {...}}`. See Backend.kt.
package stubs.backend

import java.time.Instant
import java.time.OffsetDateTime
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** Messages with a confidence below this count as uncertain. */
private const val UNCERTAIN_BELOW = 0.75

internal class Answer(
    val success: Boolean,
    val message: String? = null,
    val errors: List<Pair<String, String>> = emptyList(),
    val status: String = "OK",
    val fields: Map<String, JsonElement> = emptyMap(),
    /** A session that this answer starts. */
    val session: Session? = null,
    /** The answer ends the caller's session. */
    val endSession: Boolean = false,
)

private fun ok(data: JsonElement? = null, session: Session? = null) =
    Answer(true, fields = data?.let { mapOf("data" to it) } ?: emptyMap(), session = session)

private fun items(values: List<JsonElement>) = Answer(true, fields = mapOf("items" to buildJsonArray { values.forEach { add(it) } }))

private fun fail(message: String, vararg errors: Pair<String, String>) = Answer(false, message, errors.toList())

private fun invalid(errors: List<Pair<String, String>>) = fail("Please correct the marked fields.", *errors.toTypedArray())

private class Route(val public: Boolean, val handle: Backend.(Call, Session?) -> Answer)

private fun open(handle: Backend.(Call) -> Answer) = Route(true) { c, _ -> handle(c) }
private fun member(handle: Backend.(Call, Session) -> Answer) = Route(false) { c, s -> handle(c, s!!) }

private val routes: Map<String, Route> = mapOf(
    "/api/members/login" to open { login(it) },
    "/api/oauth2/authorizeWithToken" to open { authorizeWithToken(it) },
    "/api/signup/byAccount" to open { signUpByAccount(it) },
    "/api/signup/byOauth2" to open { signUpByOauth2(it) },
    "/api/members/logout" to Route(true) { c, s ->
        c["deviceId"]?.let { devices.remove(it) }
        s?.let { sessions.remove(it.id) }
        Answer(true, endSession = true)
    },
    "/api/oauth2/provider" to open { findOauth2Provider(it) },
    "/api/server/lookupEmailProvider" to open { c ->
        if (!isValidEmail(c["email"])) badEmail() else ok(mailProvider(c["email"]!!)?.let { emailProviderJson(it, baseUrl) } ?: JsonNull)
    },
    "/api/server/guess" to open { guess(it) },
    "/api/country/list" to open { items(COUNTRIES.map { it.toJson() }) },
    "/api/pong" to open { c -> pongs += Backend.Pong(c["id"], c["body"], c["timestamp"]); Answer(true) },
    "/api/members/info" to member { c, s -> info(c, s.user) },
    "/api/members/user/resendActivationCode" to member { _, s ->
        if (s.user.activated) fail("The user is already activated.") else { s.user.activationCodesSent++; Answer(true) }
    },
    "/api/members/user/save" to member { c, s -> saveUser(c, s.user) },
    "/api/change-password/save" to member { c, s -> changePassword(c, s.user) },
    "/api/members/user/whitelist" to member { c, s -> list(c, s.user, s.user.whitelist, s.user.blacklist) },
    "/api/members/user/blacklist" to member { c, s -> list(c, s.user, s.user.blacklist, s.user.whitelist) },
    "/api/members/user/dewhitelist" to member { c, s -> delist(c, s.user, s.user.whitelist) },
    "/api/members/user/deblacklist" to member { c, s -> delist(c, s.user, s.user.blacklist) },
    "/api/members/customer/save" to member { c, s -> saveCustomer(c, s.user) },
    "/api/members/account/remote/create" to member { c, s -> createAccount(c, s.user, oauth2 = false) },
    "/api/members/account/remote/oauth2Create" to member { c, s -> createAccount(c, s.user, oauth2 = true) },
    "/api/members/account/remote/save" to member { c, s -> saveAccount(c, s.user) },
    "/api/members/account/remote/oauth2Save" to member { c, s -> saveOauth2Account(c, s.user) },
    "/api/members/account/remote/changeJunkFolderFilteringEnabled" to member { c, s ->
        withAccount(c["id"], s.user) {
            if (!it.junkFolderFilteringSupported) fail("Junk folder filtering needs an IMAP account.")
            else { it.junkFolderFilteringEnabled = c.flag("newJunkFolderFilteringEnabled"); ok(it.toJson()) }
        }
    },
    "/api/members/account/suspend" to member { c, s -> withAccount(c["id"], s.user) { it.suspended = true; ok(it.toJson()) } },
    "/api/members/account/resume" to member { c, s -> withAccount(c["id"], s.user) { it.suspended = false; ok(it.toJson()) } },
    "/api/members/account/delete" to member { c, s ->
        withAccount(c["id"], s.user) { a -> accounts.remove(a); messages.removeAll { it.account === a }; Answer(true) }
    },
    "/api/members/message/list" to member { c, s -> listMessages(c, s.user) },
    "/api/members/message/report" to member { c, s -> report(c, s.user) },
    "/api/members/message/batchDelete" to member { c, s ->
        val deleted = c.all("messageIds").mapNotNull { id -> messageOf(s.user, id)?.takeIf { !it.deleted } }
        deleted.forEach { it.deleted = true }
        items(deleted.map { JsonPrimitive(it.id) })
    },
    "/api/members/message/undelete" to member { c, s ->
        val message = messageOf(s.user, c["messageId"])?.takeIf { it.deleted }
        if (message == null) fail("There is no deleted message ${c["messageId"]}.") else { message.deleted = false; Answer(true) }
    },
    "/api/members/message/empty" to member { c, s -> empty(c, s.user) },
)

/** Answers the API's paths (and the admin's switch-user page); null for any other path. */
internal fun Backend.api(call: Call): Reply? {
    val session = sessions[call.cookies["JSESSIONID"]]
    if (call.path == "/members/admin/switch-user") return switchUser(call, session)
    val route = routes[call.path] ?: return null
    val answer = if (session == null && !route.public) {
        Answer(false, "Login required", status = "LoginRequired")
    } else {
        route.handle(this, call, session)
    }
    val current = if (answer.endSession) null else answer.session ?: session
    val json = buildJsonObject {
        put("response", buildJsonObject {
            put("success", answer.success)
            answer.message?.let { put("message", it) }
            current?.let { put("auth", it.auth) }
            putJsonArray("errors") {
                answer.errors.forEach { (name, message) -> add(buildJsonObject { put("name", name); put("message", message) }) }
            }
            put("status", answer.status)
            answer.fields.forEach { (k, v) -> put(k, v) }
        })
    }
    val cookie = when {
        answer.endSession -> "JSESSIONID=; Path=/; Max-Age=0"
        answer.session != null -> "JSESSIONID=${answer.session.id}; Path=/; HttpOnly"
        else -> null
    }
    return Reply(200, "application/json", json.toString(), listOfNotNull(cookie?.let { "Set-Cookie" to it }).toMap())
}

private fun Backend.startSession(user: User): Session = Session(token(), user, token()).also { sessions[it.id] = it }

private fun Backend.switchUser(c: Call, session: Session?): Reply {
    val target = userByEmail(c["username"])
    return when {
        session == null -> Reply(401, "text/plain", "Login required")
        !session.user.admin -> Reply(403, "text/plain", "Only an admin may switch user")
        target == null -> Reply(404, "text/plain", "No user ${c["username"]}")
        else -> {
            session.user = target
            Reply(200, "text/plain", "Switched to ${target.email}")
        }
    }
}

// Users and sessions ---------------------------------------------------------------------------

private fun Backend.login(c: Call): Answer {
    val name = c["userName"]
    val user = users.firstOrNull { it.email.equals(name, true) || it.login.equals(name, true) }
    if (user?.password == null || user.password != c["password"]) {
        return Answer(false, "Wrong e-mail address or password.", status = "LoginFailed")
    }
    return Answer(true, session = startSession(user))
}

private fun Backend.authorizeWithToken(c: Call): Answer {
    val email = c["email"]
    val grant = c["idToken"]?.let { oauth2.idTokenGrant(it) } ?: c["refreshToken"]?.let { oauth2.refreshGrant(it) }
    if (grant == null || grant.provider != c["providerName"] || !grant.email.equals(email, true)) {
        return Answer(false, "The sign-in with ${c["providerName"]} could not be verified.", status = "LoginFailed")
    }
    val user = userByEmail(email) ?: return Answer(false, "There is no user with the e-mail address $email.", status = "LoginFailed")
    return Answer(true, session = startSession(user))
}

private fun badEmail() = fail("Invalid e-mail address.", "email" to "Enter a valid e-mail address.")

private fun registered(email: String) = fail("$email is already registered.", "email" to "This e-mail address is already registered.")

private fun Backend.newUser(c: Call, email: String, password: String?): User {
    val now = System.currentTimeMillis()
    val user = User(nextId(), email, password, Customer(nextId(), now).also { it.contactEmail = email })
    user.timeZone = c["userTimeZone"]
    user.formatLocale = c["formatLocale"]
    user.textLocale = c["textLocale"]
    users += user
    return user
}

private fun Backend.signUpByAccount(c: Call): Answer {
    val email = c["email"].orEmpty().trim()
    val password = c["password"].orEmpty()
    val login = c["accountLogin"] ?: email
    val errors = serverErrors(email, login, c["host"], c["port"], c["protocolName"]).toMutableList()
    if (password.isEmpty()) errors += "password" to "Enter the e-mail account's password."
    if (errors.isEmpty() && userByEmail(email) != null) return registered(email)
    if (errors.isNotEmpty()) return invalid(errors)
    if (!mailboxAccepts(email, password)) return authenticationFailed(login, c["host"]!!)
    val user = newUser(c, email, password)
    newAccount(user, email).also { setServer(it, c, login, ""); it.password = password }
    return ok(user.toJson(accountsOf(user).size), startSession(user))
}

private fun Backend.signUpByOauth2(c: Call): Answer {
    val email = c["email"].orEmpty().trim()
    val provider = c["oauth2Provider"]
    if (!isValidEmail(email)) return badEmail()
    if (!oauth2.grants(c["refreshToken"], provider, email)) return notAuthorized(provider)
    if (userByEmail(email) != null) return registered(email)
    val user = newUser(c, email, null)
    newAccount(user, email).also { it.host = imapHost(email); it.provider = provider; it.refreshToken = c["refreshToken"] }
    return ok(user.toJson(accountsOf(user).size), startSession(user))
}

private fun Backend.info(c: Call, user: User): Answer {
    c["deviceId"]?.let {
        devices[it] = Backend.Device(
            it, user.email, c["notificationsToken"], c["notificationsConsent"], c["systemNotificationsEnabled"]?.toBoolean()
        )
    }
    val own = accountsOf(user)
    return ok(buildJsonObject {
        put("user", user.toJson(own.size))
        put("accounts", buildJsonArray { own.forEach { add(it.toJson()) } })
        put("canRate", user.canRate)
        put("lastFilteredTime", apiDate(messages.filter { it.account.user === user && !it.deleted }.maxOfOrNull { it.filteredDate }))
    })
}

private fun Backend.saveUser(c: Call, user: User): Answer {
    if (c["id"] != user.id.toString()) return fail("You may only change your own user.")
    val email = c["user.email"].orEmpty().trim()
    val login = c["user.login"].orEmpty().trim()
    val interval = c["preferences.reportIntervalOption"]?.toIntOrNull() ?: user.reportIntervalOption
    val errors = mutableListOf<Pair<String, String>>()
    if (!isValidEmail(email)) errors += "email" to "Enter a valid e-mail address."
    else if (users.any { it !== user && it.email.equals(email, true) }) errors += "email" to "This e-mail address is already registered."
    if (login.isEmpty()) errors += "login" to "Enter a user name."
    else if (users.any { it !== user && it.login.equals(login, true) }) errors += "login" to "This user name is taken."
    if (interval !in 0..4) errors += "reportIntervalOption" to "Unknown report interval."
    if (errors.isNotEmpty()) return invalid(errors)
    user.email = email
    user.login = login
    user.firstName = c["user.firstName"]?.ifBlank { null }
    user.lastName = c["user.lastName"]?.ifBlank { null }
    user.reportIntervalOption = interval
    user.newsletterFilterEnabled = c["newsletterFilterEnabled"]?.toBoolean() ?: user.newsletterFilterEnabled
    user.serverBlacklistFilterEnabled = c["preferences.serverBlacklistFilterEnabled"]?.toBoolean() ?: user.serverBlacklistFilterEnabled
    user.headerBlacklistFilterEnabled = c["preferences.headerBlacklistFilterEnabled"]?.toBoolean() ?: user.headerBlacklistFilterEnabled
    user.notificationsEnabled = c["preferences.notificationsEnabled"]?.toBoolean() ?: user.notificationsEnabled
    return ok(user.toJson(accountsOf(user).size))
}

private fun changePassword(c: Call, user: User): Answer {
    val newPassword = c["newPassword"].orEmpty()
    val errors = mutableListOf<Pair<String, String>>()
    if (user.password == null || c["oldPassword"] != user.password) errors += "oldPassword" to "The current password is wrong."
    if (newPassword.length < 6) errors += "newPassword" to "Use at least 6 characters."
    else if (c["newPasswordConfirm"] != newPassword) errors += "newPasswordConfirm" to "The passwords do not match."
    if (errors.isNotEmpty()) return invalid(errors)
    user.password = newPassword
    return Answer(true, "The password is changed.")
}

private fun Backend.list(c: Call, user: User, list: MutableSet<String>, other: MutableSet<String>): Answer {
    val address = c["address"].orEmpty().trim().lowercase()
    if (!isValidListEntry(address)) return fail("$address is not a valid address.", "address" to "Enter an address, *@domain or *domain.")
    other.remove(address)
    list.add(address)
    return ok(user.toJson(accountsOf(user).size))
}

private fun Backend.delist(c: Call, user: User, list: MutableSet<String>): Answer {
    val address = c["address"].orEmpty().trim().lowercase()
    if (!list.remove(address)) return fail("$address is not on the list.")
    return ok(user.toJson(accountsOf(user).size))
}

private fun Backend.saveCustomer(c: Call, user: User): Answer {
    fun field(name: String) = c["invoiceInformation.$name"]?.trim()?.ifEmpty { null }
    val name = c["customer.name"]?.trim()?.ifEmpty { null }
    val contactEmail = field("contactEmail")
    val code = field("country")
    val country = code?.let { k -> COUNTRIES.firstOrNull { it.code.equals(k, true) } }
    val vatNumber = field("vatNumber")?.uppercase()?.replace(" ", "")
    val errors = mutableListOf<Pair<String, String>>()
    if (name == null) errors += "name" to "Enter the name."
    if (contactEmail != null && !isValidEmail(contactEmail)) errors += "contactEmail" to "Enter a valid e-mail address."
    if (code != null && country == null) errors += "country" to "Unknown country $code."
    if (vatNumber != null && (country?.euCountry != true || !Regex("${country.code}[0-9A-Z]{2,12}").matches(vatNumber))) {
        errors += "vatNumber" to "Enter a VAT number of the EU country chosen, starting with its code."
    }
    if (errors.isNotEmpty()) return invalid(errors)
    with(user.customer) {
        this.name = name
        contactFirstName = field("contactFirstName")
        contactLastName = field("contactLastName")
        this.contactEmail = contactEmail
        addressLine1 = field("addressLine1")
        addressLine2 = field("addressLine2")
        postcode = field("postcode")
        city = field("city")
        state = field("state")
        this.country = country
        this.vatNumber = vatNumber
    }
    return ok(user.customer.toJson(accountsOf(user).size))
}

// Accounts -------------------------------------------------------------------------------------

private fun Backend.mailboxAccepts(email: String, password: String) =
    mailboxPasswords[email.lowercase()] == password

private fun authenticationFailed(login: String, host: String) =
    fail("Could not sign in to $host.", "authentication" to refused(host, login))

private fun refused(host: String, login: String) = "The mail server $host refused the login $login and its password."

private const val ADDED = "This e-mail account is already added."

private fun notAuthorized(provider: String?) =
    fail("The authorisation with $provider could not be verified.", "authentication" to "Authorise the access with $provider again.")

/** Field errors for an account's server settings, named as the account form shows them. */
private fun serverErrors(email: String, login: String?, host: String?, port: String?, protocol: String?): List<Pair<String, String>> {
    val errors = mutableListOf<Pair<String, String>>()
    if (!isValidEmail(email)) errors += "email" to "Enter a valid e-mail address."
    if (login.isNullOrBlank()) errors += "login" to "Enter the user name of the e-mail account."
    if (host.isNullOrBlank()) errors += "host" to "Enter the mail server."
    else if (!Regex("[A-Za-z0-9.-]+").matches(host)) errors += "host" to "$host is not a host name."
    if (port?.toIntOrNull() !in 1..65535) errors += "port" to "Enter a port between 1 and 65535."
    if (protocol?.uppercase() !in setOf("IMAP", "POP3")) errors += "protocol" to "Choose IMAP or POP3."
    return errors
}

private fun Backend.newAccount(user: User, email: String) =
    Account(nextId(), user, email, System.currentTimeMillis()).also { accounts += it }

/** Sets what [serverErrors] has checked; [prefix] names the form's fields ("" or "account.server."). */
private fun setServer(a: Account, c: Call, login: String, prefix: String) {
    a.login = login
    a.host = c[prefix + "host"]!!.trim()
    a.port = c[prefix + "port"]!!.toInt()
    a.encrypted = c.flag(prefix + "encrypted")
    a.protocol = c["protocolName"]!!.uppercase()
    if (!a.junkFolderFilteringSupported) a.junkFolderFilteringEnabled = false
}

private fun Backend.withAccount(id: String?, user: User, block: (Account) -> Answer): Answer =
    accounts.firstOrNull { it.user === user && it.id.toString() == id }?.let(block) ?: fail("There is no e-mail account $id.")

private fun Backend.createAccount(c: Call, user: User, oauth2: Boolean): Answer {
    if (c["userId"] != user.id.toString()) return fail("You may only add accounts to your own user.")
    val email = c["account.email"].orEmpty().trim()
    val login = c["account.login"] ?: email
    val provider = c["oauth2Provider"]
    val errors = when {
        oauth2 -> if (isValidEmail(email)) emptyList() else listOf("email" to "Enter a valid e-mail address.")
        else -> serverErrors(email, login, c["account.server.host"], c["account.server.port"], c["protocolName"]) +
            (if (c["account.password"].isNullOrEmpty()) listOf("password" to "Enter the password.") else emptyList())
    }
    if (errors.isNotEmpty()) return invalid(errors)
    val own = accountsOf(user)
    if (own.any { it.email.equals(email, true) }) return fail("$email is already added.", "email" to ADDED)
    if (own.size >= user.customer.accountLimit) return fail("The subscription allows ${user.customer.accountLimit} e-mail accounts.")
    if (oauth2 && !this.oauth2.grants(c["refreshToken"], provider, email)) return notAuthorized(provider)
    if (!oauth2 && !mailboxAccepts(email, c["account.password"]!!)) return authenticationFailed(login, c["account.server.host"]!!)
    val account = newAccount(user, email)
    if (oauth2) {
        account.host = imapHost(email)
        account.provider = provider
        account.refreshToken = c["refreshToken"]
    } else {
        setServer(account, c, login, "account.server.")
        account.password = c["account.password"]
    }
    return ok(account.toJson())
}

private fun Backend.saveAccount(c: Call, user: User): Answer = withAccount(c["id"], user) { account ->
    val email = c["account.email"].orEmpty().trim()
    val login = c["account.login"].orEmpty()
    val password = c["account.password"] ?: account.password
    val errors = serverErrors(email, login, c["account.server.host"], c["account.server.port"], c["protocolName"]).toMutableList()
    if (password.isNullOrEmpty()) errors += "password" to "Enter the password."
    if (accountsOf(user).any { it !== account && it.email.equals(email, true) }) errors += "email" to ADDED
    when {
        errors.isNotEmpty() -> invalid(errors)
        !mailboxAccepts(email, password!!) -> authenticationFailed(login, c["account.server.host"]!!)
        else -> {
            account.email = email
            setServer(account, c, login, "account.server.")
            account.password = password
            account.provider = null
            account.refreshToken = null
            account.junkFolderFilteringEnabled = c.flag("account.junkFolderFilteringEnabled") && account.junkFolderFilteringSupported
            account.error = null
            ok(account.toJson())
        }
    }
}

private fun Backend.saveOauth2Account(c: Call, user: User): Answer = withAccount(c["id"], user) { account ->
    val email = c["account.email"].orEmpty().trim()
    val provider = c["oauth2Provider"]
    when {
        !isValidEmail(email) -> badEmail()
        !oauth2.grants(c["refreshToken"], provider, email) -> notAuthorized(provider)
        else -> {
            account.email = email
            account.login = email
            account.host = imapHost(email)
            account.provider = provider
            account.refreshToken = c["refreshToken"]
            account.error = null
            ok(account.toJson())
        }
    }
}

private fun Backend.findOauth2Provider(c: Call): Answer {
    val email = c["email"]
    if (!isValidEmail(email)) return badEmail()
    if (c["state"] == "signup" && userByEmail(email) != null) return registered(email!!)
    val provider = mailProvider(email!!)?.oauth2 ?: return fail("No OAuth2 provider serves ${email.substringAfter('@')}.")
    return ok(oauth2ProviderJson(provider))
}

private fun Backend.guess(c: Call): Answer {
    val email = c["email"].orEmpty().trim()
    if (!isValidEmail(email)) return badEmail()
    if (c.flag("checkEmailRegistered") && userByEmail(email) != null) return registered(email)
    val host = c["host"] ?: imapHost(email)
    val login = c["login"] ?: email
    val password = c["password"]
    val success = password != null && mailboxAccepts(email, password)
    return ok(buildJsonObject {
        put("host", host)
        put("port", 993)
        put("protocol", "IMAP")
        put("encrypted", true)
        put("login", login)
        put("loginSuccess", success)
        put("loginFailedMessage", if (success) null else if (password == null) "Enter the password." else refused(host, login))
    })
}

// Messages -------------------------------------------------------------------------------------

private fun Backend.messageOf(user: User, id: String?) = messages.firstOrNull { it.account.user === user && it.id.toString() == id }

private fun parseTime(s: String): Long? =
    runCatching { OffsetDateTime.parse(s).toInstant() }.recoverCatching { Instant.parse(s) }.getOrNull()?.toEpochMilli()

private fun Backend.listMessages(c: Call, user: User): Answer {
    val before = c["filteredBefore"]?.let { parseTime(it) ?: return fail("Invalid filteredBefore ${c["filteredBefore"]}.") }
    val archived = c.flag("archived")
    val accountId = c["accountId"]
    val classes = c.all("classifications").toSet()
    val search = c["searchParam"]?.trim()?.lowercase()
    fun range(name: String) = (c["$name.min"]?.toDoubleOrNull() ?: 0.0)..(c["$name.max"]?.toDoubleOrNull() ?: 1.0)
    val ok = range("okConfidence")
    val spam = range("spamConfidence")
    val found = messages.filter { m ->
        m.account.user === user && !m.deleted && m.archived == archived &&
            (accountId == null || m.account.id.toString() == accountId) &&
            (classes.isEmpty() || m.effectiveClass in classes) &&
            (!c.flag("onlyUncertain") || m.confidence < UNCERTAIN_BELOW) &&
            (!c.flag("showReported") || m.reportedClassification != null) &&
            (!c.flag("showDelivered") || m.released) &&
            m.confidence in (if (m.effectiveClass == "Ok") ok else spam) &&
            (before == null || m.filteredDate <= before) &&
            (search.isNullOrEmpty() || listOfNotNull(m.from, m.senderName, m.subject).any { it.lowercase().contains(search) })
    }.sortedWith(compareByDescending<Message> { it.filteredDate }.thenByDescending { it.id })
    val start = c["startIndex"]?.toIntOrNull() ?: 0
    val max = c["maxItems"]?.toIntOrNull() ?: 50
    return ok(buildJsonObject {
        put("items", buildJsonArray { found.drop(start).take(max).forEach { add(it.toJson()) } })
        put("totalSize", found.size)
        put("countLimitReached", false)
        put("timestamp", apiDate(before ?: System.currentTimeMillis()))
    })
}

private fun Backend.report(c: Call, user: User): Answer {
    val message = messageOf(user, c["messageId"])?.takeIf { !it.deleted } ?: return fail("There is no message ${c["messageId"]}.")
    val category = c["category"]
    if (category !in CLASSIFICATIONS) return fail("Unknown classification $category.")
    val release = c.flag("doRelease")
    if (release && message.clazz == "Virus" && !c.flag("confirmedNotVirus")) {
        return fail("The message holds the virus ${message.virusName}; confirm that it is safe to release it.")
    }
    val now = System.currentTimeMillis()
    message.reportedClassification = category
    message.reportedDate = now
    message.reportHistory += ReportItem(now, release, category!!)
    when {
        release -> {
            message.archived = false
            message.released = true
        }
        category == "Spam" || category == "Virus" -> message.archived = true
        category == "Newsletter" && user.newsletterFilterEnabled -> message.archived = true
    }
    return ok(message.toJson())
}

private fun Backend.empty(c: Call, user: User): Answer {
    val archived = c.flag("archived")
    val accountId = c["accountId"]
    val emptied = accountsOf(user).filter { accountId == null || it.id.toString() == accountId }
    if (emptied.isEmpty() && accountId != null) return fail("There is no e-mail account $accountId.")
    val now = System.currentTimeMillis()
    emptied.forEach { a ->
        if (archived) a.lastEmptyArchivedTime = now else a.lastEmptyNonArchivedTime = now
        messages.filter { it.account === a && it.archived == archived }.forEach { it.deleted = true }
    }
    return Answer(true)
}
