/*
 * Runs sign-up, sign-in, password reset, base URL change, account activation and the tutorial
 * through the app's views under Robolectric. start() launches MainActivity and waits until a
 * concrete destination, not the sign-in/up graph itself, is current. Field helpers focus, set and
 * unfocus a field and then settle, so checks tied to focus changes run; error() reads the error of
 * the surrounding TextInputLayout. fragments() flattens the whole fragment tree, which lets tests
 * find dialog fragments and tutorial steps nested in child managers. Outcomes are checked on the
 * current destination, on the stub backend's records and on intents the activity starts.
 */
package com.telroro.client.android

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager
import com.telroro.client.Urls
import com.telroro.client.android.dialog.VideoPlayerDialog
import com.telroro.client.android.util.getTextInputLayout
import com.telroro.client.repository.LocalSettingsRepository
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.AppHost

/** Sign in, forgot password, base URL, sign up with the terms, not activated, tutorial. */
class SignInUpTest : AppHost() {
    private lateinit var activity: MainActivity
    /**
     * Null while no destination is set.
     */
    private fun screen() = activity.findNavController(R.id.main_nav_host_fragment).currentDestination?.id
    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    /**
     * Focus is requested before the text is set and cleared after it, so validation run on focus
     * loss sees the new text.
     */
    private fun type(id: Int, text: String) { view<EditText>(id).run { requestFocus(); setText(text); clearFocus() }; settle() }
    private fun click(id: Int) { view<View>(id).performClick(); settle() }
    private fun error(id: Int) = view<EditText>(id).getTextInputLayout().error?.toString()
    /**
     * The id of the nested graph can be current before its start screen is chosen, so this waits
     * for a real screen.
     */
    private fun start() = launch().get().also { activity = it; waitUntil { screen().let { it != null && it != R.id.nav_graph_sign_in_up } } }
    private fun fragments(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Types the e-mail into the sign-up form, continues, and accepts the terms shown then. */
    private fun signUpAs(email: String) {
        type(R.id.edit_account_email_edit_text, email)
        click(R.id.edit_account_save_button)
        // Expects exactly one dialog fragment, the terms, and agrees to them. single() throws
        // otherwise.
        fragments().filterIsInstance<DialogFragment>().single().dialog!!.findViewById<View>(R.id.btn_agree_terms).performClick()
    }

    @Test
    fun newUserAcceptsTheTermsSignsUpIsActivatedAndGoesThroughTheTutorial() {
        backend.setMailboxPassword("dora@example.org", "secret")
        start()
        assertEquals(R.id.fragment_sign_up, screen())
        // The toolbar is hidden on the sign-up screen.
        assertFalse(view<View>(R.id.toolbar).isShown)
        signUpAs("dora@example.org")
        // The password field is shown after the terms are accepted.
        waitUntil { view<View>(R.id.edit_account_password_edit_text).isShown }
        type(R.id.edit_account_password_edit_text, "secret")
        click(R.id.edit_account_save_button)
        waitUntil { screen() == R.id.fragment_not_activated }
        // The stub holds the password that the sign-up sent.
        assertTrue(backend.checkPassword("dora@example.org", "secret"))
        backend.activate("dora@example.org")
        // Each check first advances the main looper by a second, so delayed work in the app can
        // run and notice the activation.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); screen() == R.id.fragment_tutorial }
        val pager = view<ViewPager>(R.id.tutorial_view_pager)
        val steps = fragments().single { it.javaClass.simpleName == "TutorialFragment" }.childFragmentManager
        // Four pages. Each page's index must equal the pager's current item before its Step
        // fragment's next button is clicked.
        repeat(4) { page ->
            assertEquals(page, pager.currentItem)
            steps.fragments.single { it.javaClass.simpleName == "Step${page + 1}Fragment" }
                .requireView().findViewById<View>(R.id.tutorial_button_next).performClick()
            settle()
        }
        waitUntil { screen() == R.id.fragment_messages }
    }

    @Test
    fun formRefusesAnEmptyOrMalformedEmailAndShowsTheServiceErrorBesideTheField() {
        start()
        click(R.id.edit_account_save_button)
        // An empty e-mail is caught on the form with no request sent.
        assertEquals(activity.getString(R.string.general_missing_required_field), error(R.id.edit_account_email_edit_text))
        type(R.id.edit_account_email_edit_text, "dora@")
        click(R.id.edit_account_save_button)
        assertEquals(activity.getString(R.string.general_invalid_email_address), error(R.id.edit_account_email_edit_text))
        // No dialog fragment opened, so a malformed address never reaches the terms.
        assertTrue(fragments().none { it is DialogFragment })
        existingUser("gus@example.org", signedIn = false)
        signUpAs("gus@example.org")
        // The service's error text is shown on the e-mail field.
        waitUntil { error(R.id.edit_account_email_edit_text) == "This e-mail address is already registered." }
    }

    @Test
    fun manualPop3SignUpSendsHostPortAndEncryption() {
        backend.setMailboxPassword("hugo@example.org", "secret")
        start()
        signUpAs("hugo@example.org")
        waitUntil { view<View>(R.id.edit_account_show_manual_settings_button).isShown }
        click(R.id.edit_account_show_manual_settings_button)
        type(R.id.edit_account_password_edit_text, "secret")
        type(R.id.edit_account_username_edit_text, "hugo")
        type(R.id.edit_account_host_edit_text, "bad host")
        // Item 0 of the protocol list is chosen. The request below shows it as POP3.
        view<AutoCompleteTextView>(R.id.edit_account_protocol_auto_complete_text_view).onItemClickListener.onItemClick(null, null, 0, 0)
        click(R.id.edit_account_encrypted_switch)
        // With encryption switched off by the click above, the port shows 110, the plain POP3
        // port.
        assertEquals("110", view<EditText>(R.id.edit_account_port_edit_text).text.toString())
        click(R.id.edit_account_save_button)
        // The host name is refused with an error on the host field.
        waitUntil { error(R.id.edit_account_host_edit_text) == "bad host is not a host name." }
        type(R.id.edit_account_host_edit_text, "pop.example.org")
        click(R.id.edit_account_save_button)
        waitUntil { screen() == R.id.fragment_not_activated }
        assertTrue(backend.accounts("hugo@example.org").single().toString()
            .contains("\"login\":\"hugo\",\"server\":{\"host\":\"pop.example.org\",\"port\":110,\"protocol\":\"POP3\",\"encrypted\":false}"))
    }

    @Test
    fun appPasswordProviderOpensItsSetupPageAndVideoThenSignsUp() {
        backend.setMailboxPassword("finn@gmail.com", "app-secret")
        start()
        signUpAs("finn@gmail.com")
        waitUntil { view<View>(R.id.edit_account_app_password_provider_layout).isShown }
        // For this provider, the app-password section stands in place of the save button.
        assertFalse(view<View>(R.id.edit_account_save_button).isShown)
        click(R.id.edit_account_app_password_provider_generate_button)
        // The provider's setup page lives under the base URL.
        assertEquals("${Urls.baseUrl}/providers/google/app-password.html", shadowOf(activity).nextStartedActivity.dataString)
        click(R.id.edit_account_app_password_provider_video_layout)
        assertTrue(fragments().any { it is VideoPlayerDialog })
        click(R.id.edit_account_app_password_provider_done_button)
        type(R.id.edit_account_password_edit_text, "wrong")
        click(R.id.edit_account_save_button)
        // The mail server's refusal of the wrong password is reported in a snackbar.
        waitForSnackbar("The mail server imap.gmail.com refused the login finn@gmail.com and its password.")
        type(R.id.edit_account_password_edit_text, "app-secret")
        click(R.id.edit_account_save_button)
        waitUntil { screen() == R.id.fragment_not_activated }
    }

    @Test
    fun existingUserSignsInWithEmailAndPassword() {
        existingUser("erik@example.org", signedIn = false)
        start()
        click(R.id.edit_account_sign_in_button)
        assertEquals(R.id.fragment_sign_in, screen())
        click(R.id.sign_in_sign_in_button)
        assertEquals(activity.getString(R.string.general_missing_required_field), error(R.id.sign_in_email_edit_text))
        assertEquals(activity.getString(R.string.general_missing_required_field), error(R.id.sign_in_password_edit_text))
        // Both missing fields are caught before any login request is made.
        assertNull(backend.lastRequest("/api/members/login"))
        type(R.id.sign_in_email_edit_text, "erik@example.org")
        type(R.id.sign_in_password_edit_text, "wrong")
        click(R.id.sign_in_sign_in_button)
        waitForSnackbar(activity.getString(R.string.general_sign_in_failed))
        // A failed sign-in keeps the sign-in screen.
        assertEquals(R.id.fragment_sign_in, screen())
        type(R.id.sign_in_password_edit_text, "secret")
        click(R.id.sign_in_sign_in_button)
        waitUntil { screen() == R.id.fragment_messages }
    }

    @Test
    fun forgotPasswordOpensTheServicePageInTheBrowser() {
        start()
        click(R.id.edit_account_sign_in_button)
        type(R.id.sign_in_email_edit_text, "ida@example.org")
        click(R.id.sign_in_forgot_password_button)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The e-mail is passed as a query parameter, URL-encoded, so "@" becomes %40.
        assertEquals("${Urls.baseUrl}/en/forgot-password.html?email=ida%40example.org", intent.dataString)
    }

    @Test
    fun threeLongPressesOnTheLogoChangeTheBaseUrl() {
        start()
        click(R.id.edit_account_sign_in_button)
        // Kept to check that the dialog opens with the current base URL.
        val baseUrl = Urls.baseUrl
        repeat(3) { view<View>(R.id.sign_in_logo_image_view).performLongClick() }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Depth-first search for the first EditText in the dialog.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        val field = edit(dialog.window!!.decorView)!!
        assertEquals(baseUrl, field.text.toString())
        field.setText("http://localhost:1")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // The new base URL takes effect as soon as the dialog is confirmed.
        assertEquals("http://localhost:1", Urls.baseUrl)
        type(R.id.sign_in_email_edit_text, "erik@example.org")
        type(R.id.sign_in_password_edit_text, "secret")
        // The click settles only once the call to the dead address has failed.
        click(R.id.sign_in_sign_in_button)
        waitForSnackbar("The service could not be reached. Please try again later.")
    }

    @Test
    fun notActivatedUserResendsTheCodeAndLogsOut() {
        // Signed in but not activated, so the app opens on the not-activated screen.
        existingUser("jan@example.org", activated = false)
        start()
        assertEquals(R.id.fragment_not_activated, screen())
        click(R.id.not_activated_send_new_code_button)
        waitForSnackbar(activity.getString(R.string.sign_up_activate_new_code_sent))
        // Exactly one new code reached the backend.
        assertEquals(1, backend.activationCodesSent("jan@example.org"))
        click(R.id.not_activated_sign_out_button)
        waitUntil { screen() == R.id.fragment_sign_in }
        // Signing out also removes the stored credentials.
        assertFalse(app.di.direct.instance<LocalSettingsRepository>().hasCredentials())
    }
}
