/*
 * Robolectric tests that run OAuth2 sign-in, sign-up, adding an account and reauthorising an
 * account against the stub service and the picker and Custom Tab stubs from stubs.host. Each test
 * calls `start` or `signInScreen` to set `activity`, taps a provider button, and then answers the
 * Google picker or the Custom Tab, or cancels or closes it. The tests check the navigation
 * destination, snackbars, what the service stored and the credentials kept in
 * LocalSettingsRepository. `click` and `type` settle the main looper so navigation and handlers
 * have run before the next step.
 */
package com.telroro.client.android

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.navigation.NavigationView
import com.telroro.client.repository.Credentials
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.repository.Oauth2Credentials
import java.time.Duration
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Shadows.shadowOf
import stubs.host.AppHost
import stubs.host.GoogleAccountPicker
import stubs.host.answerCustomTab
import stubs.host.closeCustomTab
import stubs.host.uninstallBrowser

/**
 * OAuth2 sign-in, and OAuth2 in sign-up, adding and reconfiguring an account: Google through its
 * account picker, Yahoo, AOL and Microsoft through a Custom Tab in the device's supported browser.
 */
class Oauth2Test : AppHost() {
    /**
     * Set by `start`; any helper used before it throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    /**
     * Null while the navigation graph has no destination yet.
     */
    private fun screen() = activity.findNavController(R.id.main_nav_host_fragment).currentDestination?.id
    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun click(id: Int) { view<View>(id).performClick(); settle() }
    private fun shows(text: String) = text in visibleTexts(activity.window.decorView)
    /**
     * Depth-first: each fragment is followed by all of its descendants, so a dialog fragment shown
     * from a child fragment is still found.
     */
    private fun fragments(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Focus is taken before the text is set and given up after it, as a user's edit would be.
     */
    private fun type(id: Int, text: String) { view<EditText>(id).run { requestFocus(); setText(text); clearFocus() }; settle() }
    /**
     * Finds the drawer item by its shown title, throws NoSuchElementException if none matches, and
     * runs the item's action.
     */
    private fun drawer(title: Int) = (view<NavigationView>(R.id.nav_view).menu as MenuBuilder).run {
        performItemAction((0 until size()).map { getItem(it) }.first { it.title == activity.getString(title) }, 0); settle()
    }
    /**
     * The last account the service lists for the user, which is the newest one in the add test.
     */
    private fun accountOf(user: String) = backend.accounts(user).last().jsonObject
    private fun providerOf(user: String) = accountOf(user)["provider"]!!.jsonObject["name"]!!.jsonPrimitive.content

    /**
     * Waits until the start-up graph has moved on to a real screen, not just any destination.
     */
    private fun start() { activity = launch().get(); waitUntil { screen().let { it != null && it != R.id.nav_graph_sign_in_up } } }
    /**
     * The sign-in screen is reached from the button on the first account form.
     */
    private fun signInScreen() { start(); click(R.id.edit_account_sign_in_button) }

    @Test
    fun existingUserSignsInWithGoogle() {
        existingUser("lena@gmail.com", signedIn = false)
        signInScreen()
        click(R.id.sign_in_oauth2_google_button)
        GoogleAccountPicker.pick(activity, "lena@gmail.com")
        waitUntil { screen() == R.id.fragment_messages }
        // Sign-in sends the token to the service with the provider name.
        assertEquals(listOf("google"), backend.lastRequest("/api/oauth2/authorizeWithToken")!!.params["providerName"])
        assertEquals("google", (app.di.direct.instance<LocalSettingsRepository>().credentials as Oauth2Credentials).provider)
    }

    /** Google credentials stored by an earlier run: the start signs in again with the id token, still valid. */
    @Test
    fun storedGoogleCredentialsSignInAgainAtTheStart() {
        existingUser("olga@gmail.com", signedIn = false)
        // The token is made for the server client id that the app's own GoogleSignInOptions carry.
        val idToken = GoogleAccountPicker.idToken(app.di.direct.instance<GoogleSignInOptions>().serverClientId!!, "olga@gmail.com")
        app.di.direct.instance<LocalSettingsRepository>().credentials = Oauth2Credentials("olga@gmail.com", idToken, null, null, "google", null)
        Credentials.SESSION++
        start()
        // Checked without any wait beyond `start`: the stored credentials alone take the app to
        // the messages screen.
        assertEquals(R.id.fragment_messages, screen())
        assertEquals(listOf(idToken), backend.lastRequest("/api/oauth2/authorizeWithToken")!!.params["idToken"])
    }

    @Test
    fun cancelledPickerOrRefusedTokenLeavesTheUserOnSignInWithTheMessage() {
        // No user exists, so every Google sign-in here has to fail.
        signInScreen()
        click(R.id.sign_in_oauth2_google_button)
        GoogleAccountPicker.cancel(activity)
        waitForSnackbar(activity.getString(R.string.oauth2_authentication_failed_or_interrupted, "Google"))
        // Cancelling in the picker sends nothing to the service.
        assertNull(backend.lastRequest("/api/oauth2/authorizeWithToken"))
        click(R.id.sign_in_oauth2_google_button)
        // The token is valid but no user has this address, so the service refuses it.
        GoogleAccountPicker.pick(activity, "nobody@gmail.com")
        waitForSnackbar(activity.getString(R.string.oauth2_login_failed, "Google"))
        assertEquals(R.id.fragment_sign_in, screen())
        // A failed sign-in leaves no stored credentials behind.
        assertFalse(app.di.direct.instance<LocalSettingsRepository>().hasCredentials())
    }

    /** The service names Microsoft for outlook.com, but without a supported browser the app has no client for it: the form asks for the password. */
    @Test
    fun withoutASupportedBrowserOnlyGoogleIsOffered() {
        uninstallBrowser()
        signInScreen()
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE),
            listOf(R.id.sign_in_oauth2_google_button, R.id.sign_in_oauth2_microsoft_button, R.id.sign_in_oauth2_yahoo_button,
                R.id.sign_in_oauth2_aol_button).map { view<View>(it).visibility })
        click(R.id.sign_in_sign_up_button)
        view<EditText>(R.id.edit_account_email_edit_text).run { requestFocus(); setText("nora@outlook.com"); clearFocus() }
        click(R.id.edit_account_save_button)
        // `single` throws unless exactly one dialog fragment, the terms dialog, is open.
        fragments().filterIsInstance<DialogFragment>().single().dialog!!.findViewById<View>(R.id.btn_agree_terms).performClick()
        waitUntil { view<View>(R.id.edit_account_password_edit_text).isShown }
        // The service was asked for the address's provider during sign-up.
        assertEquals(listOf("signup"), backend.lastRequest("/api/oauth2/provider")!!.params["state"])
        // With no browser, the OAuth2 buttons stay hidden and the password field is shown.
        assertFalse(view<View>(R.id.edit_account_oauth2_buttons_layout).isShown)
    }

    @Test
    fun newUserSignsUpWithMicrosoftFromTheSignUpFormAndLogsOut() {
        start()
        type(R.id.edit_account_email_edit_text, "nora@outlook.com")
        click(R.id.edit_account_save_button)
        fragments().filterIsInstance<DialogFragment>().single().dialog!!.findViewById<View>(R.id.btn_agree_terms).performClick()
        // After the terms are accepted, the form offers the provider the service named for the
        // address.
        waitUntil { view<View>(R.id.edit_account_oauth2_microsoft_button).isShown }
        assertTrue(shows("Sign in with Microsoft to give access to this account."))
        click(R.id.edit_account_oauth2_microsoft_button)
        answerCustomTab()
        waitUntil { screen() == R.id.fragment_not_activated }
        // The new account is stored with Microsoft as its provider.
        assertEquals("microsoft", providerOf("nora@outlook.com"))
        click(R.id.not_activated_sign_out_button)
        waitUntil { screen() == R.id.fragment_sign_in }
    }

    @Test
    fun existingUsersSignInWithYahooAndWithAol() {
        // Both users exist and each is known to its provider, so the same sign-in screen can run
        // both flows in turn.
        for ((provider, email) in listOf("yahoo" to "ida@yahoo.com", "aol" to "ole@aol.com")) {
            existingUser(email, signedIn = false)
            backend.setOauth2User(provider, email)
        }
        signInScreen()
        click(R.id.sign_in_oauth2_yahoo_button)
        answerCustomTab()
        waitUntil { screen() == R.id.fragment_messages }
        // Logging out through the drawer returns to sign-in, so the second provider starts fresh.
        drawer(R.string.menu_logout)
        waitUntil { screen() == R.id.fragment_sign_in }
        click(R.id.sign_in_oauth2_aol_button)
        answerCustomTab()
        waitUntil { screen() == R.id.fragment_messages }
        val stored = app.di.direct.instance<LocalSettingsRepository>().credentials as Oauth2Credentials
        assertEquals(listOf("ole@aol.com", "aol"), listOf(stored.email, stored.provider))
    }

    @Test
    fun userAddsAYahooAccountFromTheDrawer() {
        existingUser("anna@example.org")
        start()
        drawer(R.string.menu_add_account)
        waitUntil { view<View>(R.id.edit_account_email_edit_text).isShown }
        // The text is set without focus changes; the poll below gives the form time to react.
        view<EditText>(R.id.edit_account_email_edit_text).setText("ida@yahoo.com")
        // Each poll advances the main looper by one second, so runnables the form posted with a
        // delay get to run.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); view<View>(R.id.edit_account_oauth2_yahoo_button).isShown }
        click(R.id.edit_account_oauth2_yahoo_button)
        answerCustomTab()
        waitUntil { screen() == R.id.fragment_account_status }
        // The Yahoo account is added to the signed-in user, not to a new one.
        assertEquals("yahoo", providerOf("anna@example.org"))
    }

    @Test
    fun aYahooAccountIsReauthorisedFromItsReconfigureScreen() {
        existingUser("ida@yahoo.com")
        // The account starts with an authentication error, so its status screen offers editing.
        backend.setAccountError("ida@yahoo.com", "Authentication")
        start()
        drawer(R.string.menu_manage_accounts)
        // The list is measured unbounded and laid out again on every call, so rows that arrive
        // late get holders.
        val rows = { view<RecyclerView>(R.id.manage_accounts_addresses_recycler_view).apply { measure(0, 0); layout(0, 0, 1080, 1920) } }
        waitUntil { rows().findViewHolderForAdapterPosition(0) != null }
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { shows("The account cannot be filtered.") }
        click(R.id.button_edit)
        waitUntil { view<View>(R.id.edit_account_oauth2_yahoo_button).isShown }
        click(R.id.edit_account_oauth2_yahoo_button)
        answerCustomTab()
        waitUntil { screen() == R.id.fragment_account_status }
        assertEquals("yahoo", providerOf("ida@yahoo.com"))
        // Reauthorising clears the account's stored error.
        assertEquals(JsonNull, accountOf("ida@yahoo.com")["error"])
    }

    @Test
    fun aClosedTabLeavesTheUserOnTheScreenWithTheMessage() {
        signInScreen()
        click(R.id.sign_in_oauth2_yahoo_button)
        // Closing the tab without answering counts as an interrupted authentication.
        closeCustomTab()
        waitForSnackbar(activity.getString(R.string.oauth2_authentication_failed_or_interrupted, "Yahoo"))
        assertEquals(R.id.fragment_sign_in, screen())
        // Nothing is sent to the service when the tab is closed.
        assertNull(backend.lastRequest("/api/oauth2/authorizeWithToken"))
    }
}
