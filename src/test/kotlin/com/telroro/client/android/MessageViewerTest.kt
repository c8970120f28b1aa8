/*
 * Robolectric tests of the message viewer. They cover opening a message from the Blocked or
 * Allowed tab, stepping through messages, and releasing and deleting them. They also cover
 * unlocking a message so its links open in the browser, signing in again when the page reports a
 * lost session, adding the sender to a list, and paging past the loaded messages. The activity is
 * nullable so that open launches the app once and later calls reuse it. Results are read from the
 * viewer's "n of m" navigation text, the WebView's last loaded URL, and the messages and user JSON
 * on the backend stub.
 */
package com.telroro.client.android

import android.content.DialogInterface
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.telroro.client.Urls
import com.telroro.client.android.adapter.MessagesListRecyclerViewAdapter
import com.telroro.client.android.adapter.MessagesListViewHolder
import com.telroro.client.android.fragment.AllowedMessagesTabFragment
import com.telroro.client.android.fragment.BlockedMessagesTabFragment
import com.telroro.client.android.fragment.MessageViewerFragment.AddSenderToListDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.telroro.client.view.MessagesView
import stubs.host.AppHost

/** The message viewer, and adding a message's sender to a list from it. */
class MessageViewerTest : AppHost() {
    private val user = "anna@example.org"
    /**
     * Null until the first open; later opens, for example after a back press, reuse this activity.
     */
    private var activity: MainActivity? = null
    private val nav get() = activity!!.findNavController(R.id.main_nav_host_fragment)
    private val navigationText get() = find<TextView>(R.id.message_viewer_navigation_text_view).text.toString()
    private val web get() = find<WebView>(R.id.message_viewer_content_web_view)
    /**
     * Also records the javascript: URLs the viewer loads, so the tests use it to see script calls
     * into the page.
     */
    private val loadedUrl get() = shadowOf(web).lastLoadedUrl

    private fun <T : View> find(id: Int): T = activity!!.findViewById(id)

    /** Starts the app (once), and taps the message with this subject in the Blocked or Allowed tab. */
    private fun open(subject: String, allowed: Boolean = false) {
        // Only the first call launches the activity; every call still waits for the messages
        // screen.
        if (activity == null) activity = launch().get()
        waitUntil { nav.currentDestination?.id == R.id.fragment_messages }
        // Tab 0 is Blocked and tab 1 is Allowed.
        find<TabLayout>(R.id.messages_tab_layout).getTabAt(if (allowed) 1 else 0)!!.select()
        // Assumes the messages fragment is the first child of the nav host.
        val messages = activity!!.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment)!!.childFragmentManager.fragments[0]
        val tab = messages.childFragmentManager.fragments.first { if (allowed) it is AllowedMessagesTabFragment else it is BlockedMessagesTabFragment }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.messages_tab_recycler_view)
        val items = (list.adapter as MessagesListRecyclerViewAdapter).items
        // Messages load asynchronously, so the test polls until the subject appears. The safe cast
        // skips list entries that are not messages.
        waitUntil { items.any { (it as? MessagesView.Message)?.subject == subject } }
        val index = items.indexOfFirst { (it as? MessagesView.Message)?.subject == subject }
        list.scrollToPosition(index)
        // The list is scrolled, measured at an exact 1080 by 1920 and laid out, so that a view
        // holder exists for the target position; without a layout pass
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(index) as MessagesListViewHolder).rowLayout.performClick()
        // The viewer counts as open only once its navigation text is filled in.
        waitUntil { nav.currentDestination?.id == R.id.fragment_message_viewer && navigationText.isNotEmpty() }
    }

    private fun urlOf(id: Long) = "${Urls.baseUrl}/en/members/message.html?messageId=$id"

    /**
     * The trailing comma keeps the match exact. For id 1 the text must contain "id":1, which a
     * message whose JSON has "id":12, does not.
     */
    private fun backendMessage(id: Long) = backend.messages(user).first { it.toString().contains("\"id\":$id,") }.toString()

    /** The page in the WebView navigates to [url]. */
    private fun pageNavigates(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

    @Test
    fun viewsStepsThroughReleasesAndDeletesBlockedMessages() {
        existingUser(user)
        val spam = backend.deliver(user, "Spammer <spam@bad.example>", "Win now", clazz = "Spam")
        val virus = backend.deliver(user, "Virus <v@bad.example>", "Invoice", clazz = "Virus", virusName = "EICAR")
        open("Invoice")
        // Invoice is the first of the two blocked messages, and the viewer loads its page by id.
        assertEquals("1 of 2", navigationText)
        assertTrue(visibleTexts(activity!!.window.decorView).containsAll(listOf("Virus <v@bad.example>", user, "Invoice")))
        assertEquals(urlOf(virus), loadedUrl)
        // The viewer sets a session cookie for the message URL before loading it.
        assertTrue(CookieManager.getInstance().getCookie(loadedUrl).startsWith("JSESSIONID="))

        find<View>(R.id.message_viewer_navigation_next_button).performClick()
        waitUntil { navigationText == "2 of 2" && loadedUrl == urlOf(spam) }
        find<View>(R.id.message_viewer_navigation_previous_button).performClick()
        waitUntil { navigationText == "1 of 2" && loadedUrl == urlOf(virus) }

        // Releasing a virus asks first.
        find<View>(R.id.message_viewer_header_classification_root_layout).performClick()
        // Tapping the classification header shows the chooser, and OK releases the message. For a
        // virus this first asks for confirmation.
        find<View>(R.id.message_viewer_header_classification_buttons_layout).findViewById<View>(R.id.classification_chooser_view_ok_layout).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Releasing clears the message's archived flag on the backend.
        waitUntil { backendMessage(virus).contains("\"archived\":false") }

        // Deleting shows the next message; deleting the last one goes back to the list.
        shadowOf(activity).clickMenuItem(R.id.messages_menu_delete)
        // After a delete, the remaining message becomes "1 of 1". Deleting that last one returns
        // to the list.
        waitUntil { navigationText == "1 of 1" && loadedUrl == urlOf(spam) }
        assertTrue(backendMessage(virus).contains("\"deleted\":true"))
        shadowOf(activity).clickMenuItem(R.id.messages_menu_delete)
        waitUntil { nav.currentDestination?.id == R.id.fragment_messages }
        assertTrue(backendMessage(spam).contains("\"deleted\":true"))
    }

    @Test
    fun anUnlockedMessageStaysUnlockedOpensLinksInTheBrowserAndSignsInAgainWhenTheSessionIsLost() {
        existingUser(user)
        val id = backend.deliver(user, "Shop <news@shop.example>", "Offers", "See https://shop.example/offer")
        open("Offers", allowed = true)
        pageNavigates("https://shop.example/offer")
        settle()
        // While the message is locked, following a link starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)

        find<View>(R.id.message_viewer_unlock_button).performClick()
        // Unlocking calls a script in the page, and only after that does a link open the browser
        // with its URI.
        assertEquals("javascript:messageViewer.unlockMessage()", loadedUrl)
        pageNavigates("https://shop.example/offer")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Uri.parse("https://shop.example/offer"), shadowOf(activity).nextStartedActivity.data)

        activity!!.onBackPressedDispatcher.onBackPressed()
        open("Offers", allowed = true)
        // On reopening, the unlock card is gone. When the page reports "loaded:done", the viewer
        // calls unlockMessage again, so the message stays unlocked.
        assertEquals(View.GONE, find<View>(R.id.message_viewer_unlock_card_view).visibility)
        pageNavigates("loaded:done")
        assertEquals("javascript:messageViewer.unlockMessage()", loadedUrl)

        // The old cookie is kept so that the test can show a new session was created.
        val cookie = CookieManager.getInstance().getCookie(urlOf(id))
        backend.expireSessions()
        // When the page reports "login:required", the viewer signs in again and reloads the
        // message URL with a different cookie.
        pageNavigates("login:required")
        waitUntil { loadedUrl == urlOf(id) }
        assertTrue(CookieManager.getInstance().getCookie(urlOf(id)) != cookie)
    }

    @Test
    fun theSenderGoesOnTheBlacklistFromAnAllowedMessageAndTheWhitelistFromABlockedOne() {
        existingUser(user)
        backend.deliver(user, "Shop <news@shop.example>", "Offers")
        backend.deliver(user, "Friend <friend@good.example>", "Lunch?", clazz = "Spam")
        // Sends a raw down and up 10 pixels inside the sender view's window position, so the tap
        // goes through normal touch dispatch. Exactly one add-to-list dialog must result.
        fun senderDialog(): View {
            // A finger on the sender, wherever it shows.
            val sender = find<View>(R.id.message_viewer_header_from_text_view)
            val xy = IntArray(2).also { sender.getLocationInWindow(it) }
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                activity!!.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[0] + 10f, xy[1] + 10f, 0))
            }
            settle()
            return activity!!.supportFragmentManager.fragments.filterIsInstance<AddSenderToListDialogFragment>().single().requireView()
        }
        // The list name builds the backend field; for example "blacklist" gives
        // "blacklistedSenders". The dialog is opened a second time to reach the list's settings
        // screen, and back returns to the viewer.
        fun addsTo(list: String, address: String, screen: Int) {
            val dialog = senderDialog()
            assertTrue(visibleTexts(dialog).contains("Add $address to the $list"))
            dialog.findViewById<View>(R.id.add_to_sender_list_view).performClick()
            waitUntil { backend.user(user)!!["${list}edSenders"].toString().contains(address) }
            senderDialog().findViewById<View>(R.id.open_list_settings_view).performClick()
            waitUntil { nav.currentDestination?.id == screen }
            activity!!.onBackPressedDispatcher.onBackPressed()
            waitUntil { nav.currentDestination?.id == R.id.fragment_message_viewer }
        }

        open("Offers", allowed = true)
        addsTo("blacklist", "news@shop.example", R.id.fragment_blacklisted_addresses)
        // Back from the viewer to the list, so open can switch to the Blocked tab.
        activity!!.onBackPressedDispatcher.onBackPressed()
        open("Lunch?")
        addsTo("whitelist", "friend@good.example", R.id.fragment_whitelisted_addresses)
        // Back from the list, the message is still locked, and still offers to unlock it.
        waitUntil { find<View>(R.id.message_viewer_unlock_card_view).visibility == View.VISIBLE }
    }

    @Test
    fun nextLoadsTheNextPageBeyondThoseLoaded() {
        existingUser(user)
        (1..201).forEach { backend.deliver(user, "Friend <f$it@good.example>", "Hello $it") }
        // The 50th message is the last that the list shows without loading more.
        open("Hello 152", allowed = true)
        // 201 messages are delivered and "Hello 152" is number 50, which fits newest first: 201 −
        // 152 + 1 = 50.
        assertEquals("50 of 201", navigationText)
        // The first list request started at index 0.
        assertEquals("0", backend.lastRequest("/api/members/message/list")!!.params["startIndex"]!!.single())
        find<View>(R.id.message_viewer_navigation_next_button).performClick()
        waitUntil { navigationText == "51 of 201" }
        // Stepping past the last loaded message makes the viewer request the list again from
        // startIndex 200 before it shows number 51.
        assertEquals("200", backend.lastRequest("/api/members/message/list")!!.params["startIndex"]!!.single())
    }
}
