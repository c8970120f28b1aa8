/*
 * Drives the settings screens through their views under Robolectric and checks the results both in
 * the stub backend's user JSON and in the local settings. openSettings() creates the backend user
 * only if absent, launches MainActivity, waits for the messages screen, opens Settings from the
 * drawer and waits for the user-name row. Rows are located by their exact visible text with find()
 * and clicked with click(), which scrolls the preference list down if the row isn't shown. Dialog
 * helpers always work on the topmost shown dialog, leaving out plain Dialog instances. The
 * controller is kept so a test can cycle the activity through its lifecycle.
 */
package com.telroro.client.android

import android.Manifest
import android.app.Dialog
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.telroro.client.NotificationsConsent
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.UsernamePasswordCredentials
import java.time.Duration
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.host.AppHost

/** User settings, password, notification settings, white- and blacklists. */
class SettingsTest : AppHost() {
    private val email = "anna@example.org"
    /**
     * Set by openSettings(). Everything that touches the activity needs openSettings() to have run
     * first.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Read through the controller, so the same activity is returned after the controller pauses
     * and resumes it.
     */
    private val activity get() = controller.get()
    private val settings get() = app.di.direct.instance<LocalSettingsRepository>()

    /**
     * Null when the user is absent, the field is missing or its value is JSON null. This lets a
     * test assert that a field was never set.
     */
    private fun user(field: String) = backend.user(email)?.get(field)?.jsonPrimitive?.contentOrNull
    /**
     * Unlike user(), this throws if the user, the preferences object or the field is missing.
     */
    private fun preference(field: String) = backend.user(email)!!["preferences"]!!.jsonObject[field]!!.jsonPrimitive.content
    private fun list(name: String) = backend.user(email)!![name]!!.jsonArray.map { it.jsonPrimitive.content }
    private fun texts(root: View = activity.window.decorView) = visibleTexts(root)

    /** A signed-in user opens the settings from the drawer; returns once the values have loaded. */
    private fun openSettings() {
        // Only creates the user when absent, so a test can create and adjust the user before
        // opening the settings.
        if (backend.user(email) == null) existingUser(email)
        controller = launch()
        val navController = activity.findNavController(R.id.main_nav_host_fragment)
        waitUntil { navController.currentDestination?.id == R.id.fragment_messages }
        drawer(R.string.menu_settings)
        // The settings values are loaded once the user-name row is shown. Clicks made before then
        // could hit an empty list.
        waitUntil { find(activity.getString(R.string.settings_user_name)) != null }
    }

    private fun drawer(title: Int) {
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu as MenuBuilder
        menu.performItemAction(menu.visibleItems.first { it.title == activity.getString(title) }, 0)
        settle()
    }

    /** The enabled, clickable view that shows [text] or holds it. */
    private fun find(text: String, root: View = activity.window.decorView): View? {
        // Depth first, skipping subtrees that aren't shown, and matching only a TextView whose
        // whole text equals the given text.
        fun find(v: View): View? = when {
            !v.isShown -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var view = find(root) ?: return null
        // Climbs from the matching text to the nearest ancestor that is both clickable and
        // enabled, for example from a preference title to its row. It returns null if it reaches a
        // parent that isn't a View.
        while (!view.isClickable || !view.isEnabled) view = view.parent as? View ?: return null
        return view
    }

    /** Clicks the row or button showing [text], scrolling the settings down to it if needed. */
    private fun click(text: Int, root: () -> View = { activity.window.decorView }) {
        // If the text isn't shown, the target is assumed to lie further down, and the preference
        // list is scrolled to its last item.
        if (find(activity.getString(text), root()) == null)
            activity.findViewById<RecyclerView>(androidx.preference.R.id.recycler_view).run { scrollToPosition(adapter!!.itemCount - 1) }
        settle()
        // root is a lambda, so it is evaluated again after the scroll and settle. The !! throws if
        // the text is still not found.
        find(activity.getString(text), root())!!.performClick()
        settle()
    }

    /** The dialog on top, leaving out MainActivity's loading spinner (a plain Dialog). */
    private fun dialog(): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.javaClass != Dialog::class.java }
    private fun dialogView() = dialog().window!!.decorView
    private fun <T : View> field(id: Int): T = dialog().findViewById(id)
    /**
     * The TextInputLayout is two levels up from its EditText, so this works only for fields
     * wrapped in one.
     */
    private fun fieldError(id: Int) = (field<EditText>(id).parent.parent as TextInputLayout).error

    /**
     * Sets the text directly, without key events or focus changes.
     */
    private fun type(vararg idsAndTexts: Pair<Int, String>) = idsAndTexts.forEach { (id, text) -> field<EditText>(id).setText(text) }

    private fun saveDialog() {
        // Saves through the dialog toolbar's menu action rather than a button click.
        field<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        settle()
    }

    @Test
    fun nameAndReportIntervalAreSavedToTheService() {
        openSettings()
        click(R.string.settings_user_name)
        type(R.id.first_name_edit_text to "Anna", R.id.last_name_edit_text to "Berg")
        saveDialog()
        waitUntil { "Anna Berg" in texts() }
        // Both names must reach the backend as separate fields, not only as the joined display
        // text.
        assertEquals("Anna" to "Berg", user("firstName") to user("lastName"))

        click(R.string.settings_user_report_interval)
        (dialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        // Item 2 is the weekly option. It is stored as "2" in the preferences.
        waitUntil { activity.getString(R.string.settings_user_report_interval_weekly) in texts() }
        assertEquals("2", preference("reportIntervalOption"))
    }

    @Test
    fun aCancelledEditLeavesTheUserAsItWasAndTheFiltersAreSaved() {
        openSettings()
        click(R.string.settings_user_name)
        type(R.id.first_name_edit_text to "Nobody")
        // The navigation (close) button is found among the toolbar's children by its content
        // description, since it has no id here.
        val toolbar = field<MaterialToolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it.contentDescription == toolbar.navigationContentDescription }.performClick()
        settle()
        (dialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick() // discard the changes
        // Each filter is switched on in turn, and each click is followed by a wait for the saved
        // state.
        val filters = listOf(R.string.settings_user_newsletter_filter, R.string.settings_user_server_blacklist_filter, R.string.settings_user_header_blacklist_filter)
        for (filter in filters) {
            click(filter) // the switch turns on once the service has saved it
            // The switch is looked up inside the row that find() returns for the title.
            waitUntil { find(activity.getString(filter))?.findViewById<CompoundButton>(androidx.preference.R.id.switchWidget)?.isChecked == true }
        }
        // firstName is still null, so the discarded "Nobody" never reached the backend.
        assertEquals(listOf("true", "true", "true", null),
            listOf(user("newsletterFilterEnabled"), preference("serverBlacklistFilterEnabled"), preference("headerBlacklistFilterEnabled"), user("firstName")))
        assertFalse("Nobody" in texts().joinToString())
    }

    @Test
    fun eMailAndLoginAreSavedAndAWrongEMailComesBackAsAFieldError() {
        existingUser(email)
        // The login row only appears when the user has a login of its own, so it is set on the
        // stub before the settings open.
        backend.userByEmail(email)!!.login = "anna" // a user name of its own, shown only then
        openSettings()
        click(R.string.settings_user_email)
        type(R.id.new_email_edit_text to "not-an-address")
        saveDialog()
        // The malformed address is sent and rejected by the service. The wait ends only when the
        // error appears on the field.
        waitUntil { fieldError(R.id.new_email_edit_text) != null }
        type(R.id.new_email_edit_text to "anna.berg@example.org")
        saveDialog()
        waitUntil { "anna.berg@example.org" in texts() }
        // After the change, the locally stored credentials carry the new address.
        assertEquals("anna.berg@example.org", settings.credentials!!.email)

        click(R.string.settings_user_login_dialog_username)
        type(R.id.value_edit_text to "anna.b")
        saveDialog()
        waitUntil { "anna.b" in texts() }
        // The user is now looked up by the new address, which also shows the e-mail change held.
        assertEquals("anna.b", backend.user("anna.berg@example.org")!!["login"]!!.jsonPrimitive.content)
    }

    @Test
    fun aChangedPasswordSignsIn() {
        openSettings()
        click(R.string.settings_user_password)
        type(R.id.current_password_edit_text to "secret", R.id.new_password_edit_text to "better-secret",
            R.id.new_password_confirm_edit_text to "better-secret")
        saveDialog()
        // The stored credentials switch only once the service has accepted the change. Signing out
        // and back in with the new password then proves it.
        waitUntil { (settings.credentials as UsernamePasswordCredentials).password == "better-secret" }
        drawer(R.string.menu_logout)
        val navController = activity.findNavController(R.id.main_nav_host_fragment)
        waitUntil { navController.currentDestination?.id == R.id.fragment_sign_in }
        activity.findViewById<EditText>(R.id.sign_in_email_edit_text).setText(email)
        activity.findViewById<EditText>(R.id.sign_in_password_edit_text).setText("better-secret")
        activity.findViewById<View>(R.id.sign_in_sign_in_button).performClick()
        waitUntil { navController.currentDestination?.id == R.id.fragment_messages }
    }

    @Test
    fun aWrongOldPasswordAndADifferingConfirmationAreFieldErrors() {
        openSettings()
        click(R.string.settings_user_password)
        type(R.id.current_password_edit_text to "wrong", R.id.new_password_edit_text to "better-secret",
            R.id.new_password_confirm_edit_text to "other-secret")
        saveDialog()
        waitUntil { fieldError(R.id.current_password_edit_text) != null }
        // Only the confirmation field reports the mismatch. The new-password field itself has no
        // error.
        assertTrue(fieldError(R.id.new_password_confirm_edit_text) != null && fieldError(R.id.new_password_edit_text) == null)
        // Neither the backend nor the local credentials changed.
        assertTrue(backend.checkPassword(email, "secret") && (settings.credentials as UsernamePasswordCredentials).password == "secret")
    }

    private fun answerPermission(result: Int) {
        // The Allow button is clicked inside the notification dialog, whose view is taken again
        // when needed.
        click(R.string.settings_user_notifications_allow) { dialogView() }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        // No system prompt is answered. The result is handed to the activity directly, as the
        // system would after the prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        settle()
    }

    @Test
    fun notificationsTurnedOffOnTheDeviceLeadToItsSettingsAndTheSwitchIsSaved() {
        val notificationManager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // With notifications off on the device, the dialog must show its warning.
        notificationManager.setNotificationsEnabled(false)
        openSettings()
        click(R.string.settings_user_notifications)
        assertTrue(activity.getString(R.string.settings_user_notifications_disabled_warning) in texts(dialogView()))
        answerPermission(PackageManager.PERMISSION_DENIED)
        click(R.string.settings_user_notifications_goto_settings) { dialogView() }
        val intent = shadowOf(activity).nextStartedActivity
        // The intent opens the app's notification settings for this package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS to app.packageName, intent.action to intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        notificationManager.setNotificationsEnabled(true) // there, and back to the app
        // A full lifecycle cycle, as when coming back from the device settings, so the screen
        // reads the notification state again.
        controller.pause().stop().start().resume()
        settle()
        click(R.string.settings_user_notifications)
        assertFalse(activity.getString(R.string.settings_user_notifications_disabled_warning) in texts(dialogView()))
        // Turns the service-side notifications switch off, which is a separate setting from the
        // device permission.
        field<View>(R.id.notifications_enabled_switch).performClick()
        saveDialog()
        waitUntil { preference("notificationsEnabled") == "false" }
    }

    @Test
    fun grantingTheDevicePermissionHidesTheWarning() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        openSettings()
        click(R.string.settings_user_notifications)
        answerPermission(PackageManager.PERMISSION_GRANTED)
        assertFalse(activity.getString(R.string.settings_user_notifications_disabled_warning) in texts(dialogView()))
        // Granting the permission also stores the consent as granted.
        assertEquals(NotificationsConsent.Granted, settings.notificationsConsent)
    }

    private fun openList(title: Int) {
        openSettings()
        click(title)
        // The list screen is ready once its add button is shown.
        waitUntil { activity.findViewById<View>(R.id.listed_addresses_add_address_button)?.isShown == true }
    }

    /** Types [text] into the open address dialog; returns its positive button. */
    private fun addressDialog(text: String): View {
        val alert = dialog() as AlertDialog
        // The dialog's one focusable EditText. single() throws if the dialog holds none or more
        // than one.
        alert.window!!.decorView.getFocusables(View.FOCUS_DOWN).filterIsInstance<EditText>().single().setText(text)
        // Returns the button without clicking it, so a caller can read whether it is enabled for
        // the typed text.
        return alert.getButton(Dialog.BUTTON_POSITIVE)
    }

    private fun tapAdd() {
        activity.findViewById<View>(R.id.listed_addresses_add_address_button).performClick()
        settle()
    }

    private fun addAddress(address: String) {
        tapAdd()
        addressDialog(address).performClick()
        // Waits for the address to be listed, which follows the backend's reply.
        waitUntil { address in texts() }
    }

    private fun swipeLeft(address: String) {
        val recycler = activity.findViewById<RecyclerView>(R.id.listed_addresses_recycler_view)
        val row = find(address)!!
        var time = SystemClock.uptimeMillis()
        // Each event is 10 ms after the previous one and is sent at the vertical centre of the
        // row.
        fun send(action: Int, x: Float) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, row.top + row.height / 2f, 0))
            time += 10
        }
        send(MotionEvent.ACTION_DOWN, recycler.width * 0.9f)
        // Eight moves from 90% to 10% of the width. For example, i = 4 puts the touch at 50%.
        for (i in 1..8) send(MotionEvent.ACTION_MOVE, recycler.width * (0.9f - 0.1f * i))
        send(MotionEvent.ACTION_UP, recycler.width * 0.1f)
        // Gives the slide-out animation time to finish before the removal is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the row slides out
    }

    @Test
    fun blacklistAddEditAndSwipeToRemove() {
        openList(R.string.title_blacklist)
        waitUntil { activity.getString(R.string.listed_addresses_no_addresses) in texts() }
        addAddress("*@spam.example")
        assertEquals(listOf("*@spam.example"), list("blacklistedSenders"))
        find("*@spam.example")!!.performClick()
        settle()
        // Clicking a row opens the same dialog for editing. Confirming replaces the entry instead
        // of adding one.
        addressDialog("*@junk.example").performClick()
        waitUntil { "*@junk.example" in texts() }
        assertEquals(listOf("*@junk.example"), list("blacklistedSenders"))
        swipeLeft("*@junk.example")
        waitUntil { activity.getString(R.string.listed_addresses_no_addresses) in texts() }
        // The swipe removes the entry on the backend too, leaving an empty list.
        assertEquals(listOf<String>(), list("blacklistedSenders"))
    }

    @Test
    fun onlyAddressesAndWildcardDomainsAreAccepted() {
        openList(R.string.title_whitelist)
        tapAdd()
        // One dialog is reused: each text is set in turn, and the button's enabled state is read
        // right after.
        val accepted = listOf("bob@example.org", "*example.org", "*@example.org", "bob", "*@", "*", "").map { addressDialog(it).isEnabled }
        // Addresses and wildcard domains pass, while a bare name, "*@", "*" and an empty text are
        // refused.
        assertEquals(listOf(true, true, true, false, false, false, false), accepted)
    }

    @Test
    fun whitelistSearchNarrowsTheList() {
        openList(R.string.title_whitelist)
        addAddress("bob@example.org")
        addAddress("*@news.example")
        shadowOf(activity).clickMenuItem(R.id.listed_addresses_menu_search)
        settle()
        // The padded, upper-case query still matches, so the search ignores surrounding spaces and
        // case.
        activity.findViewById<SearchView>(R.id.listed_addresses_search_view).setQuery(" NEWS ", true)
        settle()
        assertTrue(texts().toString(), "*@news.example" in texts() && "bob@example.org" !in texts())
    }
}
