/*
 * Robolectric tests of the navigation drawer and the flows it starts. They cover the account list
 * and switching accounts, the help, feedback and rate intents, and the logo's hidden app-info and
 * crash dialogs. They also cover the share page in a WebView, when the app asks for an in-app
 * review, and signing out. Each test seeds the backend stub, calls start to launch MainActivity
 * and wait for a destination, and then works through drawer items found by title. Review requests
 * are counted from "PlayCore" log lines, and their timing is read from LocalSettingsRepository.
 * The review tests therefore check the log, the stored settings and the backend state together.
 */
package com.telroro.client.android

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.telroro.client.BuildInfo
import com.telroro.client.Urls
import com.telroro.client.model.DateTime
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.TransientAppDataRepository
import com.telroro.client.repository.UsernamePasswordCredentials
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubs.host.AppHost
import stubs.host.PlayServices

/** The drawer, app info, share, help, feedback, rate and review, log out. */
class DrawerTest : AppHost() {
    /**
     * Set by start; the log-out test calls start twice, and the second call replaces the first
     * activity.
     */
    private lateinit var activity: MainActivity
    /**
     * Fetched from the app's DI container on each access, so tests read and write the same
     * settings the app uses.
     */
    private val settings get() = app.di.direct.instance<LocalSettingsRepository>()
    private val navController get() = activity.findNavController(R.id.main_nav_host_fragment)

    /**
     * Defaults to the messages screen. Tests without credentials or with an unactivated account
     * pass the sign-in or not-activated destination instead.
     */
    private fun start(screen: Int = R.id.fragment_messages) {
        activity = launch().get()
        waitUntil { navController.currentDestination?.id == screen }
    }

    private fun texts() = visibleTexts(activity.window.decorView)
    private fun menu() = activity.findViewById<NavigationView>(R.id.nav_view).menu as MenuBuilder
    /**
     * Matches by visible title; first() throws NoSuchElementException if the title is missing or
     * spelled differently.
     */
    private fun item(title: String) = (0 until menu().size()).map { menu().getItem(it) }.first { it.title == title }
    /**
     * Runs the item as if tapped, then settles so that any dialog, intent or navigation it causes
     * is in place before the test checks it.
     */
    private fun drawer(title: String) = menu().performItemAction(item(title), 0).also { settle() }
    /**
     * Casts the most recent dialog; this throws if the latest dialog is not an AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** How often the app asked the Play review library for the review flow. */
    private fun reviewRequests() = ShadowLog.getLogsForTag("PlayCore").count { "requestInAppReview" in it.msg }

    /**
     * Used as the in-app trigger for a review request. It taps "empty" in the messages menu,
     * confirms with the positive button, and waits for the confirmation snackbar.
     */
    private fun emptyBlockedTab() {
        shadowOf(activity).clickMenuItem(R.id.messages_menu_empty)
        settle()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForSnackbar("All blocked messages were deleted.")
    }

    @Test
    fun drawerListsTheAccountsAndOpensHelpFeedbackAndRate() {
        existingUser("anna@example.org")
        backend.setCanRate("anna@example.org", true)
        // A limit of one account, with one already present, makes "Add e-mail account" show the
        // limit dialog instead of adding an account.
        backend.setAccountLimit("anna@example.org", 1)
        start()
        assertTrue(item("Rate the app").isVisible)

        // Tapping the drawer header expands the account list.
        activity.findViewById<View>(R.id.left_drawer_title_container).performClick()
        val accounts = activity.findViewById<RecyclerView>(R.id.accounts_recycler_view)
        // Measured and laid out by hand so that the RecyclerView's rows exist as children before
        // the test reads them.
        accounts.measure(0, 0)
        accounts.layout(0, 0, 1000, 1000)
        // The first row is always the "All e-mail accounts" entry, followed by one row per
        // account.
        assertEquals(listOf("All e-mail accounts", "anna@example.org"), (0 until accounts.childCount).map {
            accounts.getChildAt(it).findViewById<TextView>(R.id.account_list_item_label_text_view).text.toString()
        })
        drawer("Add e-mail account")
        assertTrue(visibleTexts(latestDialog().window!!.decorView).any { it.startsWith("You have reached the number of e-mail") })
        latestDialog().dismiss()
        // Row 1 is the user's own account. Choosing it makes the app send a message-list request
        // with an accountId, which the test waits for before checking the switcher title.
        accounts.getChildAt(1).performClick()
        waitUntil { backend.lastRequest("/api/members/message/list")?.params?.get("accountId") != null }
        assertEquals("anna@example.org", activity.findViewById<TextView>(R.id.account_switcher_title).text)

        drawer("Help")
        assertEquals("https://support.service.example", shadowOf(activity).nextStartedActivity.dataString)
        drawer("Feedback")
        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, feedback.action)
        assertEquals(listOf("feedback@app.example"), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Feedback from user anna@example.org", feedback.getStringExtra(Intent.EXTRA_SUBJECT))
        val version = app.di.direct.instance<BuildInfo>().fullVersionName
        // The feedback body must end with the user, OS and app-version lines, and the version must
        // match the one BuildInfo reports.
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("User: anna@example.org\nOS: Android 15\nApp version: $version"))
        drawer("Rate the app")
        val rate = shadowOf(activity).nextStartedActivity
        // The rate item opens the store page with the intent limited to the store app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.telroro.client.android" to "com.android.vending",
            rate.dataString to rate.`package`)
    }

    @Test
    fun rateNeedsPlayServices() {
        // Without Play services the rate item stays hidden even though the backend allows rating.
        // The snackbar wait makes sure startup has finished before visibility is checked.
        PlayServices.installed = false
        existingUser("anna@example.org")
        backend.setCanRate("anna@example.org", true)
        start()
        waitForSnackbar("Signed in as anna@example.org")
        assertFalse(item("Rate the app").isVisible)
    }

    @Test
    fun logoShowsTheAppInfoAndSimulatesCrashes() {
        existingUser("anna@example.org")
        start()
        val logo = activity.findViewById<View>(R.id.image_view_logo)
        // One long press on the logo reveals the app-info button.
        logo.performLongClick()
        activity.findViewById<View>(R.id.app_info_button).performClick()
        settle()
        val version = ArrayList<View>().also {
            // The dialog must contain exactly one view with this version text. Clicking it copies
            // that same text to the clipboard.
            latestDialog().window!!.decorView.findViewsWithText(it, "4.0.26", View.FIND_VIEWS_WITH_TEXT)
        }.single()
        version.performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals((version as TextView).text, clipboard.primaryClip!!.getItemAt(0).text)
        latestDialog().dismiss()

        // Three long presses in a row open a chooser listing three simulated crashes. Index 0 is
        // fatal, 1 is non-fatal, and 2 is non-fatal and asynchronous. The positive button runs the
        // chosen one.
        fun simulate(crash: Int) {
            logo.performLongClick()
            logo.performLongClick()
            logo.performLongClick()
            settle()
            assertEquals(listOf("Fatal crash", "Non-fatal crash", "Non-fatal async crash"),
                (0 until latestDialog().listView.adapter.count).map { "${latestDialog().listView.adapter.getItem(it)}" })
            shadowOf(latestDialog().listView).performItemClick(crash)
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle()
        }
        simulate(1)
        simulate(2)
        // After the two non-fatal choices the activity keeps running and shows the
        // service-unreachable snackbar.
        waitForSnackbar("The service could not be reached. Please try again later.")
        // The fatal choice throws an Error with this message, and the Error propagates out of the
        // button click into the test.
        assertEquals("Simulated fatal crash", assertThrows(Error::class.java) { simulate(0) }.message)
    }

    @Test
    fun signInLogoShowsTheAppInfo() {
        existingUser("anna@example.org")
        // Clearing the stored credentials makes the app start on the sign-in screen, which has its
        // own logo and app-info button.
        settings.credentials = null
        start(R.id.fragment_sign_in)
        activity.findViewById<View>(R.id.sign_in_logo_image_view).performLongClick()
        activity.findViewById<View>(R.id.sign_in_app_info_button).performClick()
        settle()
        assertTrue(visibleTexts(latestDialog().window!!.decorView).any { it.startsWith(BuildConfig.VERSION_NAME) })
    }

    @Test
    fun shareMailsTheSharePagesMessage() {
        existingUser("anna@example.org")
        start()
        drawer("Share")
        val webView = activity.findViewById<WebView>(R.id.share_webview)
        val url = shadowOf(webView).lastLoadedUrl
        // The share page is loaded from the local backend with an auth token in the query.
        assertTrue(url.matches(Regex("http://127\\.0\\.0\\.1:\\d+/en/members/share\\.html\\?auth=\\w+")))
        val session = app.di.direct.instance<CookieManager>().cookieStore.cookies.single { it.name == "JSESSIONID" }.value
        // The JSESSIONID that the app's java.net CookieManager holds must also be set in the
        // WebView's cookie manager for the page URL.
        assertEquals("JSESSIONID=$session", android.webkit.CookieManager.getInstance().getCookie(url))

        // Fetches the same page directly to obtain its "done:loaded" link. The link is handed to
        // the WebViewClient as the page would hand it, and the client returning true means the app
        // handled it itself.
        val page = URL(url).openConnection().getInputStream().use { it.readBytes().decodeToString() }
        val link = Regex("href=\"(done:loaded\\?message=[^\"]+)\"").find(page)!!.groupValues[1]
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        settle()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The handled link turns into a send intent with the share text and a referral link.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.matches(
            Regex("Hi! anna@example.org filters the spam .* try it: http://127\\.0\\.0\\.1:\\d+/en/app\\.html\\?ref=C\\d+")))
    }

    @Test
    fun reviewIsAskedAfterEmptyingTheBlockedTabAndNotAgainWithin35Days() {
        existingUser("anna@example.org")
        backend.setCanRate("anna@example.org", true)
        start()
        emptyBlockedTab()
        // Emptying the blocked tab stores the time of the review request, which must lie within
        // the last minute.
        val asked = settings.lastRateDialogDisplayTime
        assertTrue(DateTime.now().diffSeconds(asked) < 60)
        assertEquals(1, reviewRequests())
        emptyBlockedTab()
        // Emptying again soon afterwards leaves both the stored time and the request count
        // unchanged.
        assertEquals(asked, settings.lastRateDialogDisplayTime)
        assertEquals(1, reviewRequests())
    }

    @Test
    fun loadedBlockedMessagesAskForAReviewAfter35Days() {
        existingUser("anna@example.org")
        backend.setCanRate("anna@example.org", true)
        backend.deliver("anna@example.org", "offers@example.com", "Cheap watches", clazz = "Spam")
        // A last request exactly 35 days ago is old enough: loading a blocked message then asks
        // for a review again and updates the time.
        settings.lastRateDialogDisplayTime = DateTime.now().plusDays(-35)
        start()
        waitUntil { reviewRequests() == 1 }
        assertTrue(DateTime.now().diffSeconds(settings.lastRateDialogDisplayTime) < 60)
    }

    @Test
    fun loadedBlockedMessagesAskForNoReviewWithin60DaysOfEmptyingUnlikeEmptying() {
        existingUser("anna@example.org")
        backend.setCanRate("anna@example.org", true)
        // A website empty must not trigger an app review; the test below checks it on the loaded
        // blocked message and again when emptying in the app.
        emptiedOnTheWebsite("anna@example.org")
        backend.deliver("anna@example.org", "offers@example.com", "Cheap watches", clazz = "Spam")
        start()
        waitUntil { "Cheap watches" in texts() }
        // The stored time stays at DateTime.at(0), so the loaded blocked message did not trigger a
        // review.
        assertEquals(DateTime.at(0), settings.lastRateDialogDisplayTime)
        // Emptying inside the app still asks, despite the recent emptying on the website.
        emptyBlockedTab()
        assertEquals(1, reviewRequests())
    }

    @Test
    fun withoutCanRateNeitherTheRateItemNorAReview() {
        // The user has no canRate flag here, so neither the menu item nor a review may appear.
        existingUser("anna@example.org")
        backend.deliver("anna@example.org", "offers@example.com", "Cheap watches", clazz = "Spam")
        start()
        waitUntil { "Cheap watches" in texts() }
        emptyBlockedTab()
        assertFalse(item("Rate the app").isVisible)
        // Both checks run after a blocked message has been loaded and the tab emptied, the two
        // actions that ask in the tests above.
        assertEquals(DateTime.at(0), settings.lastRateDialogDisplayTime)
        assertEquals(0, reviewRequests())
    }

    /** The user empties the blocked list on the service's website, in a session of its own. */
    private fun emptiedOnTheWebsite(email: String) {
        // Writing the form to the output stream sends the POST. The caller then reads the response
        // headers or body from the returned connection.
        fun post(path: String, form: String, cookie: String?) =
            (URL(Urls.baseUrl + path).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                cookie?.let { setRequestProperty("Cookie", it) }
                outputStream.use { it.write(form.toByteArray()) }
            }
        // The login response's Set-Cookie carries the session. Only the part before the first ';'
        // is sent back, which drops the cookie attributes.
        val cookie = post("/api/members/login", "userName=$email&password=secret", null).getHeaderField("Set-Cookie")
        // archived=true empties the blocked list; the response JSON must report success.
        assertTrue(post("/api/members/message/empty", "archived=true", cookie.substringBefore(';'))
            .inputStream.use { it.readBytes().decodeToString() }.contains("\"success\":true"))
    }

    @Test
    fun logOutFromTheDrawerLeavesNothingOfTheSession() {
        existingUser("anna@example.org")
        start()
        drawer("Log out")
        waitUntil { navController.currentDestination?.id == R.id.fragment_sign_in }
        waitForSnackbar("Signed out")
        // The logout request must carry the device id.
        assertTrue(backend.lastRequest("/api/members/logout")!!.params.containsKey("deviceId"))
        assertNull(settings.credentials)
        assertTrue(app.di.direct.instance<CookieManager>().cookieStore.cookies.isEmpty())
        // After logout, the credentials, all cookies and the cached start info are gone.
        assertNull(app.di.direct.instance<TransientAppDataRepository>().startInfo)
    }

    @Test
    fun logOutFromNotActivatedAndWhenTheServiceRefusesTheCredentials() {
        // An unactivated account lands on the not-activated screen, whose own sign-out button must
        // also clear the credentials.
        existingUser("bert@example.org", activated = false)
        start(R.id.fragment_not_activated)
        activity.findViewById<View>(R.id.not_activated_sign_out_button).performClick()
        waitUntil { navController.currentDestination?.id == R.id.fragment_sign_in }
        assertNull(settings.credentials)

        existingUser("cora@example.org")
        start()
        // Expiring the sessions and storing a different password, while keeping the old auth
        // value, forces the app to sign in again with credentials the service refuses.
        backend.expireSessions()
        settings.credentials = UsernamePasswordCredentials("cora@example.org", "changed elsewhere", settings.credentials!!.auth)
        // Any request after that, here emptying the tab, ends on sign-in with the credentials and
        // cookies cleared.
        shadowOf(activity).clickMenuItem(R.id.messages_menu_empty)
        settle()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { navController.currentDestination?.id == R.id.fragment_sign_in }
        assertNull(settings.credentials)
        assertTrue(app.di.direct.instance<CookieManager>().cookieStore.cookies.isEmpty())
    }
}
