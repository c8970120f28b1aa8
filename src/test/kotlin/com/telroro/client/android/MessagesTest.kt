/*
 * Robolectric tests that drive MainActivity's messages screen against the stub service held in
 * `backend`. Each test seeds a user and messages, launches the activity with `open`, and polls the
 * list adapter through `waitForRows` until the expected rows appear. It then acts through menus,
 * dialogs, the drawer and touch events, and checks rows, snackbars and the fields the service
 * stored. `tab` measures and lays out a page's list so that view holders exist for the checks.
 * `existingUser` must run before `open`, and `answer` only works once a dialog is showing.
 */
package com.telroro.client.android

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.telroro.client.NotificationsConsent
import com.telroro.client.Urls
import com.telroro.client.android.adapter.AccountRecyclerViewAdapter
import com.telroro.client.android.adapter.MessagesListRecyclerViewAdapter
import com.telroro.client.android.adapter.MessagesListViewHolder
import com.telroro.client.android.fragment.MessagesFragment
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.view.MessagesView
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.AppHost

/** The Blocked and Allowed tabs of the messages screen. */
class MessagesTest : AppHost() {
    private val anna = "anna@example.org"
    private val work = "work@example.org"
    /**
     * Local midnight of the current day, so messages filtered at `today` fall under the "Today"
     * title.
     */
    private val today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()
    /**
     * 12 hours before local midnight, which is noon of the previous calendar day, so these
     * messages land under "Yesterday".
     */
    private val yesterday = today.minusSeconds(12 * 3600)

    /**
     * Takes the first child of the activity's first fragment and casts it. It throws when another
     * screen is in front, which is why callers wrap it in `runCatching`.
     */
    private fun MainActivity.messages() =
        supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as MessagesFragment

    /** Tab [i]'s list (0 Blocked, 1 Allowed), laid out as on screen. */
    private fun MainActivity.tab(i: Int): RecyclerView {
        // Pages are matched by a fragment tag that ends in ":<index>". A page without a tag fails
        // the `!!`, and a page not yet created fails `requireView`; both count as "not yet" inside
        // `waitForRows`.
        val page = messages().childFragmentManager.fragments.first { it.tag!!.endsWith(":$i") }.requireView()
        return page.findViewById<RecyclerView>(R.id.messages_tab_recycler_view).apply {
            // No frames are drawn, so the list is measured and laid out by hand at 320×400.
            // Without this it binds no rows, and `findViewHolderForAdapterPosition` returns null.
            measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            layout(0, 0, 320, 400)
        }
    }

    /**
     * `getTabAt(i)!!` throws for an index past the last tab.
     */
    private fun MainActivity.selectTab(i: Int) = findViewById<TabLayout>(R.id.messages_tab_layout).getTabAt(i)!!.select()

    /** A tab's rows: day titles and subjects. */
    private fun MainActivity.rows(i: Int) = (tab(i).adapter as MessagesListRecyclerViewAdapter).items.map {
        // Section titles give their name and every other item must be a Message; for example, one
        // spam message today gives ["Today", "Buy now"].
        if (it is MessagesView.Section) it.name else (it as MessagesView.Message).subject
    }

    /**
     * `rows` throws while the screen or page is still being built, and `runCatching` turns that
     * into false so `waitUntil` keeps polling.
     */
    private fun MainActivity.waitForRows(i: Int, done: (List<String?>) -> Boolean) =
        waitUntil { runCatching { done(rows(i)) }.getOrDefault(false) }

    /**
     * Exact match only: the text must equal one visible string in the window.
     */
    private fun MainActivity.shows(text: String) = visibleTexts(window.decorView).contains(text)

    /** Starts the app and waits for the messages screen. */
    private fun open() = launch().get().also { a -> waitUntil { runCatching { a.messages().isResumed }.getOrDefault(false) } }

    /**
     * Throws if no dialog has been shown or the latest one is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Taps a button of the dialog on screen; its handler runs from the main looper. */
    private fun answer(button: Int) {
        // `settle` lets the click handler posted to the main looper run before the caller asserts
        // anything.
        dialog().getButton(button).performClick()
        settle()
    }

    /** A field of the message with this subject, as the service holds it. */
    private fun stored(subject: String, field: String) = backend.messages(anna).map { it.jsonObject }
        .first { it["subject"]!!.jsonPrimitive.content == subject }[field]!!.jsonPrimitive.content

    /**
     * Query parameters of the latest list request, as a list of values; null when that request did
     * not send the parameter, as checked for `searchParam` and `accountId`.
     */
    private fun listed(name: String) = backend.lastRequest("/api/members/message/list")!!.params[name]

    /** A finger moving from (x0, y0) to (x1, y1) on [view]. */
    private fun drag(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
        // All eleven events share one down time. Event k happens at t + 20·k ms, at k/10 of the
        // way along the line. For example, a drag from x 300 to 10 at k = 5 is at x 155 and t +
        // 100 ms.
        val t = SystemClock.uptimeMillis()
        fun event(action: Int, k: Int) =
            MotionEvent.obtain(t, t + k * 20, action, x0 + (x1 - x0) * k / 10, y0 + (y1 - y0) * k / 10, 0)
        // One down, ten moves and an up that repeats the last move's point give a 200 ms gesture.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0))
        for (k in 1..10) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, k))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10))
    }

    /** Adds the IMAP account [accountEmail] to [email]'s user at the service. */
    private fun addAccount(email: String, accountEmail: String) {
        // Posts the form to the service, fails with IllegalStateException unless the reply body
        // contains "success":true, and returns the connection so the caller can read headers.
        fun post(path: String, form: String, cookie: String?) = (URL(Urls.baseUrl + path).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            cookie?.let { setRequestProperty("Cookie", it) }
            outputStream.use { it.write(form.toByteArray()) }
            check(inputStream.use { it.readBytes().decodeToString() }.contains("\"success\":true"))
        }
        // The mailbox password set here is the same "x" that the create form sends below.
        backend.setMailboxPassword(accountEmail, "x")
        // Cuts the Set-Cookie header at the first ';', keeping only name=value for the Cookie
        // header of the next request.
        val cookie = post("/api/members/login", "userName=$email&password=secret", null).getHeaderField("Set-Cookie").substringBefore(';')
        // The user id comes from the stub service's record of the user.
        post("/api/members/account/remote/create", "userId=${backend.user(email)!!["id"]}&account.email=$accountEmail" +
            "&account.password=x&protocolName=IMAP&account.login=$accountEmail&account.server.host=imap.example.org" +
            "&account.server.port=993&account.server.encrypted=true", cookie)
    }

    /** A new MainActivity in the living process, as after a relaunch, lists the messages at once. */
    @Test
    fun aRelaunchedAppShowsTheMessagesAtOnce() {
        existingUser(anna)
        backend.deliver(anna, "spam@x.org", "Buy now", clazz = "Spam", filteredDate = today)
        val first = launch()
        first.get().waitForRows(0) { it.isNotEmpty() }
        // The first activity goes through pause, stop and destroy in the same process, so the
        // second launch starts with whatever the process still holds.
        first.pause().stop().destroy()
        open().waitForRows(0) { it == listOf("Today", "Buy now") }
    }

    @Test
    fun tabsShowMessagesUnderDayTitlesAndPageAsTheListScrolls() {
        existingUser(anna)
        backend.deliver(anna, "spam@x.org", "Buy now", clazz = "Spam", filteredDate = today)
        // 205 messages one minute apart from yesterday noon: "Hello 0" is the oldest and "Hello
        // 204" the newest.
        repeat(205) { backend.deliver(anna, "bob@x.org", "Hello $it", filteredDate = yesterday.plusSeconds(it * 60L)) }
        backend.deliver(anna, "carl@x.org", "Hi", filteredDate = today)
        val activity = open()
        activity.waitForRows(0) { it.isNotEmpty() }
        // Only the Spam message is in Blocked; "Hi" and the "Hello" messages are in Allowed.
        assertEquals(listOf("Today", "Buy now"), activity.rows(0))
        activity.selectTab(1)
        activity.waitForRows(1) { it.isNotEmpty() }
        // Newest first within each day, with titles in front: "Hi" today, then "Hello 204" at the
        // top of yesterday.
        assertEquals(listOf("Today", "Hi", "Yesterday", "Hello 204"), activity.rows(1).take(4))
        // Two titles plus a first page of 200 messages: "Hi" and 199 of the "Hello" messages.
        assertEquals(2 + 200, activity.rows(1).size)
        // Row 201 is the last loaded row, which makes the list fetch the next page.
        activity.tab(1).scrollToPosition(201)
        // All 206 messages are now loaded, still under only two titles.
        activity.waitForRows(1) { it.size == 2 + 206 }
        // The second page starts after the 200 messages already shown.
        assertEquals(listOf("200"), listed("startIndex"))
        // The oldest message ends the list once every page is loaded.
        assertEquals("Hello 0", activity.rows(1).last())
    }

    @Test
    fun pullingTheListDownShowsNewMail() {
        existingUser(anna)
        backend.deliver(anna, "spam@x.org", "Buy now", clazz = "Spam", filteredDate = yesterday)
        val activity = open()
        // One title plus one message.
        activity.waitForRows(0) { it.size == 2 }
        backend.deliver(anna, "spam@x.org", "Act now", clazz = "Spam", filteredDate = today)
        val layout = activity.tab(0).parent as SwipeRefreshLayout
        // Pulls down 395 px from the top of the refresh layout, as a finger would.
        drag(layout, 100f, 5f, 100f, 400f)
        // No frames are drawn here, so the spinner's animation is ended as its last frame would.
        val spinnerEnd = SwipeRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }
        (spinnerEnd.get(layout) as Animation.AnimationListener).onAnimationEnd(null)
        // After the refresh, the newly delivered message heads a new "Today" section above
        // yesterday's.
        activity.waitForRows(0) { it == listOf("Today", "Act now", "Yesterday", "Buy now") }
    }

    @Test
    fun searchAndTheClassificationFilterNarrowTheListUntilCleared() {
        existingUser(anna)
        backend.deliver(anna, "bob@x.org", "Hello", filteredDate = today)
        backend.deliver(anna, "news@x.org", "Weekly news", clazz = "Newsletter", filteredDate = today)
        backend.deliver(anna, "carl@x.org", "Lunch", filteredDate = yesterday)
        backend.deliver(anna, "spam@x.org", "Lunch deal", clazz = "Spam", filteredDate = today)
        val activity = open()
        activity.selectTab(1)
        // "Lunch deal" is Spam, so it appears only in the Blocked tab and not in this list.
        val all = listOf("Today", "Weekly news", "Hello", "Yesterday", "Lunch")
        activity.waitForRows(1) { it == all }

        shadowOf(activity).clickMenuItem(R.id.messages_menu_search)
        // Leading and trailing spaces and lower case in the query still match "Lunch", and submit
        // is true so the search runs at once.
        activity.messages().searchView.setQuery("  lunch ", true)
        // Only the Allowed message whose subject contains "lunch" remains.
        activity.waitForRows(1) { it == listOf("Yesterday", "Lunch") }
        activity.selectTab(0)
        // The search stays applied when the user switches to the Blocked tab.
        activity.waitForRows(0) { it == listOf("Today", "Lunch deal") }
        activity.selectTab(1)
        // Closing the search bar searches with no text.
        activity.findViewById<View>(androidx.appcompat.R.id.action_mode_close_button).performClick()
        activity.waitForRows(1) { it == all }
        // After the search is cleared, the list request sends no search parameter at all.
        assertEquals(null, listed("searchParam"))

        shadowOf(activity).clickMenuItem(R.id.messages_menu_filter)
        // Ticking the Ok box toggles it, leaving "Hello" and "Lunch" (classification Ok) out of
        // the filter.
        dialog().findViewById<View>(R.id.filter_ok_check_box)!!.performClick()
        answer(AlertDialog.BUTTON_POSITIVE)
        activity.waitForRows(1) { it == listOf("Today", "Weekly news") }
        // The classifications sent are every class except Ok, so only "Weekly news" remains under
        // "Today".
        assertEquals(setOf("Newsletter", "Spam", "Virus"), listed("classifications")!!.toSet())
        val bar = activity.findViewById<View>(R.id.messages_classification_filter_info_layout)
        assertTrue(bar.isShown)
        activity.findViewById<View>(R.id.messages_classification_filter_info_clear_button).performClick()
        activity.waitForRows(1) { it == all }
        // Clearing the filter restores every row and removes the info bar from the layout.
        assertEquals(View.GONE, bar.visibility)
    }

    /** The drawer's account rows, opened as the user opens them. */
    private fun MainActivity.drawerAccounts(): List<AccountRecyclerViewAdapter.AccountViewHolder> {
        // `settle` lets the drawer open before its list is read.
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
        settle()
        val accounts = findViewById<RecyclerView>(R.id.accounts_recycler_view)
        // Height spec 0 is UNSPECIFIED, so the list grows to fit and lays out every account row;
        // each position then has a holder and the cast does not meet null.
        accounts.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0)
        accounts.layout(0, 0, 300, accounts.measuredHeight)
        return (0 until accounts.adapter!!.itemCount).map { accounts.findViewHolderForAdapterPosition(it) as AccountRecyclerViewAdapter.AccountViewHolder }
    }

    @Test
    fun theDrawerFiltersByOneAccountOrAll() {
        existingUser(anna)
        addAccount(anna, work)
        backend.deliver(anna, "s1@x.org", "Spam home", clazz = "Spam", filteredDate = today)
        backend.deliver(work, "s2@x.org", "Spam work", clazz = "Spam", filteredDate = yesterday)
        val activity = open()
        // Two day titles and the two Spam messages, one per account.
        activity.waitForRows(0) { it.size == 4 }
        val items = activity.drawerAccounts()
        // The "all accounts" row comes first, then the accounts in the order they were created.
        assertEquals(listOf("All e-mail accounts", anna, work), items.map { it.labelTextView.text.toString() })
        // Row 2 is `work`, which shows only its own messages.
        items[2].itemView.performClick()
        activity.waitForRows(0) { it == listOf("Yesterday", "Spam work") }
        assertTrue(activity.shows(work))
        activity.drawerAccounts()[0].itemView.performClick()
        activity.waitForRows(0) { it.size == 4 }
        // Choosing "all accounts" sends the list request without an account id.
        assertEquals(null, listed("accountId"))
    }

    /**
     * Only the text "true" (any case) reads as deleted.
     */
    private fun deleted(subject: String) = stored(subject, "deleted").toBoolean()

    private fun confirmText() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun emptyingATabForOneAccountOrAllAfterConfirming() {
        existingUser(anna)
        addAccount(anna, work)
        backend.deliver(anna, "s1@x.org", "Spam home", clazz = "Spam", filteredDate = today)
        backend.deliver(work, "s2@x.org", "Spam work", clazz = "Spam", filteredDate = today)
        backend.deliver(work, "bob@x.org", "Hello", filteredDate = today)
        val activity = open()
        // One title and the two Spam messages; "Hello" has no class, so it is not in Blocked.
        activity.waitForRows(0) { it.size == 3 }
        activity.drawerAccounts()[2].itemView.performClick()
        // With only `work` selected, one title and "Spam work" remain.
        activity.waitForRows(0) { it.size == 2 }
        shadowOf(activity).clickMenuItem(R.id.messages_menu_empty)
        assertEquals("Delete all Blocked messages of $work?", confirmText())
        // Cancelling deletes nothing.
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(deleted("Spam work"))
        shadowOf(activity).clickMenuItem(R.id.messages_menu_empty)
        answer(AlertDialog.BUTTON_POSITIVE)
        waitForSnackbar("All blocked messages of $work were deleted.")
        assertEquals(listOf<String>(), activity.rows(0))
        // Only the selected account's Blocked messages go; `work`'s Allowed "Hello" and `anna`'s
        // spam stay.
        assertEquals(listOf(true, false, false), listOf("Spam work", "Spam home", "Hello").map { deleted(it) })

        activity.drawerAccounts()[0].itemView.performClick()
        // "Spam work" is already deleted, so only "Today" and "Spam home" come back.
        activity.waitForRows(0) { it.size == 2 }
        shadowOf(activity).clickMenuItem(R.id.messages_menu_empty)
        assertEquals("Delete all Blocked messages of all e-mail accounts?", confirmText())
        answer(AlertDialog.BUTTON_POSITIVE)
        waitForSnackbar("All blocked messages were deleted.")
        assertEquals(listOf<String>(), activity.rows(0))
        // With all accounts selected, the remaining Blocked message is deleted and the Allowed one
        // is still kept.
        assertEquals(listOf(true, false), listOf("Spam home", "Hello").map { deleted(it) })
    }

    @Test
    fun swipingDeletesAMessageAndTheSnackbarUndoes() {
        existingUser(anna)
        backend.deliver(anna, "s1@x.org", "Spam one", clazz = "Spam", filteredDate = today)
        backend.deliver(anna, "s2@x.org", "Spam two", clazz = "Spam", filteredDate = yesterday)
        val activity = open()
        activity.waitForRows(0) { it.size == 4 }
        // Position 1 is the first message, under "Today"; position 0 is its title.
        val row = activity.tab(0).findViewHolderForAdapterPosition(1)!!.itemView
        // A 290 px leftward swipe across that row, 20 px below its top.
        drag(activity.tab(0), 300f, row.top + 20f, 10f, row.top + 20f)
        // The swiped row slides out as time runs on.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); activity.rows(0) == listOf("Yesterday", "Spam two") }
        val snackbar = waitForSnackbar("Message deleted")
        assertTrue(deleted("Spam one"))
        // Taps the snackbar's undo action.
        snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitForSnackbar("Message restored")
        // Undo brings back both the message and its "Today" title.
        assertEquals(4, activity.rows(0).size)
        assertFalse(deleted("Spam one"))
    }

    /** Opens row [position]'s classification chooser in tab [i] and picks [choice]. */
    private fun MainActivity.reclassify(i: Int, position: Int, choice: Int) {
        // The cast fails for a title row, so `position` must point at a message. `settle` runs
        // after each tap so the chooser is showing before a choice is looked up in the row.
        val holder = tab(i).findViewHolderForAdapterPosition(position) as MessagesListViewHolder
        holder.classificationRootLayout.performClick()
        settle()
        holder.itemView.findViewById<View>(choice).performClick()
        settle()
    }

    @Test
    fun reclassifyingFromARowReleasesAfterTheVirusConfirmationAndReportsSpam() {
        existingUser(anna)
        // A Virus message is in Blocked, while "Cheap pills", which has no class, is in Allowed.
        backend.deliver(anna, "v@x.org", "Invoice", clazz = "Virus", virusName = "EICAR", filteredDate = today)
        backend.deliver(anna, "bob@x.org", "Cheap pills", filteredDate = today)
        val activity = open()
        activity.waitForRows(0) { it.size == 2 }
        // Choosing Ok for a virus message first asks to confirm, naming the virus.
        activity.reclassify(0, 1, R.id.classification_chooser_view_ok_layout)
        assertEquals("This message contains the virus EICAR. Release it anyway?", confirmText())
        answer(AlertDialog.BUTTON_NEGATIVE)
        // Declining leaves the message archived.
        assertEquals("true", stored("Invoice", "archived"))
        activity.reclassify(0, 1, R.id.classification_chooser_view_ok_layout)
        answer(AlertDialog.BUTTON_POSITIVE)
        waitForSnackbar("Message released")
        // Confirming unarchives the message and reports it as Ok.
        assertEquals("false", stored("Invoice", "archived"))
        assertEquals("Ok", stored("Invoice", "reportedClassification"))

        activity.selectTab(1)
        // The released message is in the Allowed tab now.
        activity.waitForRows(1) { it == listOf("Today", "Cheap pills", "Invoice") }
        activity.reclassify(1, 1, R.id.classification_chooser_view_spam_layout)
        waitForSnackbar("Message reported")
        // Reporting spam archives the message.
        assertEquals("true", stored("Cheap pills", "archived"))
    }

    @Test
    fun warningBannersOpenTheCustomerAndTheAccountStatus() {
        existingUser(anna)
        // A trial that ends in two days and an account with an authentication error make both
        // banners show.
        backend.setSubscription(anna, "TRIAL", Instant.now().plusSeconds(2 * 86400))
        backend.setAccountError(anna, "Authentication", "Wrong password")
        val activity = open()
        val navController = activity.findNavController(R.id.main_nav_host_fragment)
        // Once the later banner is up, the subscription banner is checked straight away.
        waitUntil { activity.shows("Filtering does not work for one of your e-mail accounts.") }
        assertTrue(activity.shows("Your trial ends soon."))
        activity.findViewById<View>(R.id.subscription_warning_banner).findViewById<View>(R.id.button).performClick()
        settle()
        assertEquals(R.id.fragment_customer, navController.currentDestination!!.id)
        // Returns to the messages screen so the second banner can be tapped.
        navController.popBackStack()
        settle()
        activity.findViewById<View>(R.id.filtering_warning_banner).findViewById<View>(R.id.button).performClick()
        settle()
        assertEquals(R.id.fragment_account_status, navController.currentDestination!!.id)
    }

    @Test
    fun theNotificationsRationaleAsksForThePermissionOnlyWhileUndetermined() {
        existingUser(anna)
        val settings = app.di.direct.instance<LocalSettingsRepository>()
        val activity = open()
        // The first start shows the notification rationale, and Positive leads to a permission
        // request.
        answer(AlertDialog.BUTTON_POSITIVE)
        val request = shadowOf(activity).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The grant is fed back to the activity as if the system had answered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(NotificationsConsent.Granted, settings.notificationsConsent)

        settings.notificationsConsent = NotificationsConsent.Undetermined
        // The dialog record is reset so that `getLatestDialog` cannot return the previous run's
        // dialog.
        ShadowDialog.reset()
        open()
        answer(AlertDialog.BUTTON_NEGATIVE)
        // Declining the rationale postpones instead of refusing.
        assertEquals(NotificationsConsent.Postponed, settings.notificationsConsent)
        ShadowDialog.reset()
        open()
        // With consent Postponed, the next start shows no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun tappingARowOpensTheViewer() {
        existingUser(anna)
        backend.deliver(anna, "s1@x.org", "Spam one", clazz = "Spam", filteredDate = today)
        val activity = open()
        activity.waitForRows(0) { it.size == 2 }
        // The tap must land on the row's inner layout, not on the holder's root view.
        activity.tab(0).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.messages_list_message_row_layout).performClick()
        settle()
        assertEquals(R.id.fragment_message_viewer, activity.findNavController(R.id.main_nav_host_fragment).currentDestination!!.id)
    }
}
