/*
 * Robolectric UI tests that drive MainActivity against the inherited stub backend. Each test calls
 * start, which seeds one existing user with an account limit, launches the activity and waits for
 * the messages screen. Helpers act as a user would (drawer items found by title, typed fields,
 * clicks) and call settle after each action. Each step then waits on the current navigation
 * destination or on the visible texts, and some tests finish by reading the backend's stored
 * accounts as JSON.
 */
package com.telroro.client.android

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import java.time.Duration
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.AppHost

/** Manage, status, add and reconfigure e-mail accounts. */
class AccountsTest : AppHost() {
    private lateinit var activity: MainActivity
    /**
     * Looked up again on every use, so it always reflects the activity launched by start.
     */
    private val nav get() = activity.findNavController(R.id.main_nav_host_fragment)
    private val user = "anna@example.org"

    /**
     * The existing user already holds one account, so limit = 1 leaves no room for another, as the
     * last test relies on.
     */
    private fun start(limit: Int = 3) {
        existingUser(user)
        backend.setAccountLimit(user, limit)
        activity = launch().get()
        waitUntil { nav.currentDestination?.id == R.id.fragment_messages }
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun texts() = visibleTexts(activity.window.decorView)
    private fun click(id: Int) = view<View>(id).performClick().also { settle() }

    private fun drawer(title: Int) {
        val menu = view<NavigationView>(R.id.nav_view).menu as MenuBuilder
        // Matches the menu item by its displayed title. first throws when no item has that title.
        menu.performItemAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == activity.getString(title) }, 0)
        settle()
    }

    private fun rows(): RecyclerView = view<RecyclerView>(R.id.manage_accounts_addresses_recycler_view).apply {
        // Measuring and laying out at a fixed size makes the list bind its rows, so
        // findViewHolderForAdapterPosition can find row 0 in a test without a real window.
        measure(0, 0); layout(0, 0, 1080, 1920)
    }

    private fun type(id: Int, text: String) {
        // Clearing focus right after setting the text ends the edit the way leaving the field
        // does.
        view<TextInputEditText>(id).apply { requestFocus(); setText(text); clearFocus() }
        settle()
    }

    @Test
    fun manageAccountsListsTheAccountsAndRefreshesOnPull() {
        start()
        drawer(R.string.menu_manage_accounts)
        waitUntil { rows().adapter?.itemCount == 1 }
        assertTrue(texts().containsAll(listOf(user, "IMAP")))
        backend.setAccountError(user, "Authentication")
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // starting a refresh without simulating the pull gesture. This depends on the library's
        // field name.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(view(R.id.manage_accounts_swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil {
            // Waits until the row's icon drawable takes the backend error's colour, which shows
            // the refresh reloaded the account.
            val icon = rows().findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(R.id.account_list_item_icon_image_view)?.drawable
            (icon as? GradientDrawable)?.color?.defaultColor == 0xFFE53935.toInt()
        }
    }

    /**
     * which is one of the AlertDialog.BUTTON_* constants.
     */
    private fun dialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        settle()
    }

    private fun alertText() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun openStatus() {
        drawer(R.string.menu_manage_accounts)
        waitUntil { rows().adapter?.itemCount == 1 }
        // The only row is the user's own account; tapping it opens its status screen.
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { texts().contains("The account is filtered.") }
    }

    private fun addForm(email: String, fromManageScreen: Boolean = false) {
        if (fromManageScreen) {
            drawer(R.string.menu_manage_accounts)
            waitUntil { (rows().adapter?.itemCount ?: 0) > 0 }
            click(R.id.manage_accounts_add_button)
        } else drawer(R.string.menu_add_account)
        // The form shows once the presenter has loaded the user.
        waitUntil { nav.currentDestination?.id == R.id.fragment_add_account && view<View>(R.id.edit_account_email_edit_text).isShown }
        view<TextInputEditText>(R.id.edit_account_email_edit_text).setText(email)
        settle()
        // The provider lookup waits a second after the last key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun saveAndWaitForStatus(email: String) {
        click(R.id.edit_account_save_button)
        waitUntil { nav.currentDestination?.id == R.id.fragment_account_status && texts().contains("The account is filtered.") }
        assertTrue(texts().contains(email))
    }

    @Test
    fun addAccountByGuessEndsOnItsStatus() {
        start()
        // The stub accepts only this password for the mailbox, so the first save with "wrong"
        // fails and shows the refusal.
        backend.setMailboxPassword("bob@work.example", "pw")
        addForm("bob@work.example")
        waitUntil { view<View>(R.id.edit_account_password_edit_text).isShown }
        type(R.id.edit_account_password_edit_text, "wrong")
        click(R.id.edit_account_save_button)
        waitUntil { texts().contains("The mail server imap.work.example refused the login bob@work.example and its password.") }
        // After the refused login the form also shows the username field.
        assertTrue(view<View>(R.id.edit_account_username_edit_text).isShown)
        type(R.id.edit_account_password_edit_text, "pw")
        saveAndWaitForStatus("bob@work.example")
        // Two accounts: the user's own and the new one.
        assertEquals(2, backend.accounts(user).size)
    }

    @Test
    fun addAccountFromTheManageScreenWithManualPop3Settings() {
        start()
        backend.setMailboxPassword("dan@mail.example", "pw")
        addForm("dan@mail.example", fromManageScreen = true)
        waitUntil { view<View>(R.id.edit_account_show_manual_settings_button).isShown }
        click(R.id.edit_account_show_manual_settings_button)
        // Picks position 0 of the protocol list by calling its listener directly. The final assert
        // expects this to give POP3 on port 995.
        view<AutoCompleteTextView>(R.id.edit_account_protocol_auto_complete_text_view).onItemClickListener.onItemClick(null, null, 0, 0)
        type(R.id.edit_account_host_edit_text, "pop.mail.example")
        type(R.id.edit_account_password_edit_text, "pw")
        saveAndWaitForStatus("dan@mail.example")
        // Finds the new account by its email among the backend's JSON accounts and takes its
        // server object.
        val server = backend.accounts(user).map { it.jsonObject }.first { it["email"]!!.jsonPrimitive.content == "dan@mail.example" }["server"]!!.jsonObject
        assertEquals(listOf("pop.mail.example", "995", "POP3"), listOf("host", "port", "protocol").map { server[it]!!.jsonPrimitive.content })
    }

    @Test
    fun accountStatusPausesResumesEditsAndDeletesAfterConfirming() {
        start()
        openStatus()
        click(R.id.button_pause_resume)
        waitUntil { texts().containsAll(listOf("Paused", "Filtering is paused.", "Resume")) }
        // A second click resumes, returning the status to OK and the button to Pause.
        click(R.id.button_pause_resume)
        waitUntil { texts().containsAll(listOf("OK", "Pause")) }
        click(R.id.button_edit)
        waitUntil { nav.currentDestination?.id == R.id.fragment_reconfigure_account }
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { nav.currentDestination?.id == R.id.fragment_account_status }
        shadowOf(activity).clickMenuItem(R.id.menu_item_account_status_delete)
        // Confirming deletes the only account, so the manage screen shows no rows and the backend
        // holds none.
        dialogButton(AlertDialog.BUTTON_POSITIVE)
        waitUntil { nav.currentDestination?.id == R.id.fragment_manage_accounts && rows().adapter?.itemCount == 0 }
        assertEquals(0, backend.accounts(user).size)
    }

    @Test
    fun aRefreshedStatusShowsTheErrorAndAnSmtpAccountCannotBeEdited() {
        start()
        openStatus()
        // The backend changes after the status screen has loaded, so only the menu refresh can
        // show them.
        backend.setAccountType(user, "Smtp")
        backend.setAccountError(user, "Authentication")
        shadowOf(activity).clickMenuItem(R.id.menu_item_account_status_refresh)
        waitUntil { texts().contains("Status updated") }
        assertTrue(texts().containsAll(listOf("Error", "The account cannot be filtered.", "Wrong user name or password.")))
        assertFalse(view<View>(R.id.layout_next_attempt_time_container).isShown)
        click(R.id.button_edit)
        waitUntil { texts().contains("This account cannot be edited.") }
        // Edit is refused for this account type, so the screen stays on the status view.
        assertEquals(R.id.fragment_account_status, nav.currentDestination?.id)
    }

    @Test
    fun reconfigureSetsANewPasswordAndJunkFolderFiltering() {
        start()
        openStatus()
        click(R.id.button_edit)
        waitUntil { view<View>(R.id.edit_account_save_button).isShown }
        backend.setMailboxPassword(user, "new")
        type(R.id.edit_account_password_edit_text, "new")
        click(R.id.edit_account_manual_settings_junk_folder_filtering_switch)
        click(R.id.edit_account_save_button)
        waitUntil { nav.currentDestination?.id == R.id.fragment_account_status }
        // The switch was off before the click, so the saved account now has junk folder filtering
        // on.
        assertEquals("true", backend.accounts(user)[0].jsonObject["junkFolderFilteringEnabled"]!!.jsonPrimitive.content)
        // A password is sent as typed, spaces included.
        click(R.id.button_edit)
        waitUntil { view<View>(R.id.edit_account_save_button).isShown }
        backend.setMailboxPassword(user, " new pass ")
        // Saving succeeds only if the leading and trailing spaces reach the backend unchanged.
        type(R.id.edit_account_password_edit_text, " new pass ")
        click(R.id.edit_account_save_button)
        waitUntil { nav.currentDestination?.id == R.id.fragment_account_status }
    }

    @Test
    fun addingPastTheAccountLimitIsRefused() {
        start(limit = 1)
        val refused = "You have reached the number of e-mail accounts that your subscription allows."
        drawer(R.string.menu_manage_accounts)
        waitUntil { rows().adapter?.itemCount == 1 }
        click(R.id.manage_accounts_add_button)
        // The add button shows the limit dialog instead of navigating.
        assertEquals(R.id.fragment_manage_accounts, nav.currentDestination?.id)
        assertTrue(ShadowDialog.getLatestDialog().isShowing && alertText() == refused)
    }
}
