// Stand-in for the mail-filtering service's web pages (message viewer, share page, and the plain
// pages the app opens in a browser), written for this project. See Backend.kt.
package stubs.backend

import java.net.URLEncoder

private val langPage = Regex("/([a-zA-Z]+)/(.+)")
private val providerPage = Regex("/providers/([a-z.]+)/(app-password\\.html|tutorial\\.mp4)")

private fun html(title: String, body: String, script: String = "") = Reply(
    200, "text/html",
    """<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
<title>${esc(title)}</title><style>body{font-family:sans-serif;margin:12px}pre{white-space:pre-wrap}</style></head>
<body>$body<script>$script</script></body></html>"""
)

private fun esc(s: String?) = s.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

/** The page a WebView gets without a session: the app signs in again when it sees `login:required`. */
private fun loginRequired() = html(
    "Login required", "<p><a href=\"login:required\">Sign in</a></p>", "location.href = 'login:required';"
)

/** Escapes the text and makes its http(s) addresses into links. */
private fun linkify(text: String) = Regex("https?://[^\\s<>\"]+").replace(esc(text)) { "<a href=\"${it.value}\">${it.value}</a>" }

/** Answers the web pages under /{lang}/ and /providers/; null for any other path. */
internal fun Backend.page(c: Call): Reply? {
    providerPage.matchEntire(c.path)?.destructured?.let { (id, file) ->
        val provider = MAIL_PROVIDERS.firstOrNull { it.id == id && it.appPasswordRequired } ?: return null
        // Answers the tutorial video with an empty body, so the app gets a video/mp4 reply that
        // holds no video data, where a served tutorial video would carry the file's bytes.
        if (file == "tutorial.mp4") return Reply(200, "video/mp4", "")
        return html(
            "${provider.name} app password",
            "<h1>App password for ${esc(provider.name)}</h1><p>Create an app password in your ${esc(provider.name)} " +
                "account settings, then enter it in the app as the password of ${esc(provider.imapHost)}.</p>"
        )
    }
    val (lang, name) = langPage.matchEntire(c.path)?.destructured ?: return null
    val session = sessions[c.cookies["JSESSIONID"]] ?: sessions.values.firstOrNull { it.auth == c["auth"] }
    return when (name) {
        "members/message.html" -> {
            if (session == null) return loginRequired()
            val m = messages.firstOrNull { it.account.user === session.user && it.id.toString() == c["messageId"] && !it.deleted }
                ?: return html("Not found", "<p>There is no message ${esc(c["messageId"])}.</p>", "location.href = 'loaded:done';")
            html(
                m.subject.orEmpty(),
                """<div id="message"><p><b>From:</b> ${esc(m.senderName)} &lt;${esc(m.from)}&gt;</p><p><b>To:</b> ${esc(m.to)}</p>
<p><b>Subject:</b> ${esc(m.subject)}</p><pre>${linkify(m.body)}</pre></div>""",
                """var locked = true;
var messageViewer = { unlockMessage: function () { locked = false; } };
document.addEventListener('click', function (e) {
  var a = e.target.closest('a');
  if (a && locked) { e.preventDefault(); alert('This message is locked. Unlock it to open its links.'); }
});
window.onload = function () { location.href = 'loaded:done'; };"""
            )
        }
        "members/share.html" -> {
            if (session == null) return loginRequired()
            val user = session.user
            val ref = "C%06d".format(user.customer.id)
            val text = "Hi! ${user.displayName} filters the spam out of their mailbox and invites you to try it: " +
                "$baseUrl/$lang/app.html?ref=$ref"
            val encoded = URLEncoder.encode(text, "UTF-8").replace("+", "%20")
            html(
                "Share",
                "<h1>Invite your friends</h1><p>${esc(text)}</p>" +
                    "<p><a id=\"share\" href=\"done:loaded?message=$encoded\">Send the invitation</a></p>"
            )
        }
        "forgot-password.html" -> html(
            "Forgot password",
            "<h1>Forgot your password?</h1><form><p>E-mail address: <input name=\"email\" value=\"${esc(c["email"])}\"></p>" +
                "<p><button type=\"submit\">Send a reset link</button></p></form>"
        )
        "app.html" -> html(
            "Subscription",
            session?.user?.let { u ->
                "<h1>Subscription</h1><p>${esc(u.customer.name ?: u.email)}: ${u.customer.status}, " +
                    "${accountsOf(u).size} of ${u.customer.accountLimit} e-mail accounts.</p>"
            } ?: "<h1>Filter the spam out of your mailbox</h1><p>Install the app and sign up with your e-mail address.</p>"
        )
        "terms.html" -> html(
            "Terms",
            "<h1>Terms of use</h1><p>The service reads the mail of the accounts you add, moves spam out of the inbox " +
                "and keeps blocked mail for you to review.</p>"
        )
        else -> null
    }
}
