/*
 * Robolectric tests of the customer screen opened from the navigation drawer. Each test seeds a
 * user on the backend stub and opens the screen through the drawer's "Subscription" item. It then
 * drives the billing-details or contact-person dialog, or taps the subscription and account
 * buttons. Results are checked in two places: the texts visible in the window, and the customer
 * JSON the backend stored. The helpers read the lateinit activity, so openCustomerScreen must run
 * first in every test. Dialogs are looked up by fragment tag in the screen's child fragment
 * manager, and outgoing links are checked through the intents the activity starts.
 */
package com.telroro.client.android

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.time.Instant
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.host.AppHost

/** The customer screen, from the drawer. */
class CustomerTest : AppHost() {
    /**
     * Set only by openCustomerScreen; any helper used before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity
    /**
     * Resolved again on each access, so it always returns the fragment the nav host is showing at
     * that moment; the !! fails if the host has no primary fragment.
     */
    private val screen: Fragment get() =
        (activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * Waits for the messages destination before opening the drawer, because the drawer menu is
     * only acted on after startup reaches that screen. It then waits until the customer scroll
     * view is actually shown.
     */
    private fun openCustomerScreen() {
        activity = launch().get()
        waitUntil { activity.findNavController(R.id.main_nav_host_fragment).currentDestination?.id == R.id.fragment_messages }
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu as MenuBuilder
        // Finds the menu item by its visible title rather than its id; first() throws if no item
        // has that title.
        menu.performItemAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Subscription" }, 0)
        waitUntil { activity.findViewById<View>(R.id.customer_root_scroll_view)?.isShown == true }
    }

    private fun texts() = visibleTexts(activity.window.decorView)

    /** Taps a preference of the screen and returns the dialog it opens. */
    private fun open(key: String, dialog: String): View {
        // The preferences sit in an inner PreferenceFragmentCompat inside the screen, so the
        // lookup goes through the screen's child fragment manager.
        val preferences = screen.childFragmentManager.findFragmentById(R.id.inner_customer_settings_fragment) as PreferenceFragmentCompat
        preferences.findPreference<androidx.preference.Preference>(key)!!.performClick()
        settle()
        // The dialog fragment is attached under the given tag. requireView throws if its view does
        // not exist yet, which is why settle() runs before it.
        return (screen.childFragmentManager.findFragmentByTag(dialog) as DialogFragment).requireView()
    }

    /**
     * Sets the text directly, without key events.
     */
    private fun View.type(id: Int, text: String) = findViewById<TextInputEditText>(id).setText(text)
    /**
     * The TextInputLayout is two parents above the edit text. Returns null while no error is
     * shown, which the tests poll for.
     */
    private fun View.error(id: Int) = (findViewById<View>(id).parent.parent as TextInputLayout).error?.toString()
    private fun View.isShown(id: Int) = findViewById<View>(id).isShown
    /**
     * The toolbar's cancel control is found by its content description "Cancel"; single() requires
     * exactly one match.
     */
    private fun View.cancel() = ArrayList<View>().also {
        findViewById<Toolbar>(R.id.toolbar).findViewsWithText(it, "Cancel", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.single().performClick()
    private fun View.save() = findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)

    /**
     * Always uses the fragment tagged BillingDetailsDialog, so it only works on the billing
     * dialog's view. The country list is a second dialog nested in the billing dialog's child
     * fragments.
     */
    private fun View.pickCountry(name: String) {
        findViewById<View>(R.id.country_edit_text).performClick()
        settle()
        val billingDialog = screen.childFragmentManager.findFragmentByTag("BillingDetailsDialog") as DialogFragment
        val list = (billingDialog.childFragmentManager.findFragmentByTag("CountryListDialog") as DialogFragment)
            .requireView().findViewById<ListView>(R.id.items_list_view)
        // populateItems creates the list rows so they can be clicked. The row chosen is the first
        // whose adapter item, as a string, equals the name; first() throws if none does.
        shadowOf(list).populateItems()
        shadowOf(list).performItemClick((0 until list.adapter.count).first { "${list.adapter.getItem(it)}" == name })
        settle()
    }

    /**
     * Reads the user's stored customer object from the backend stub; either !! fails if the user
     * or the field is missing.
     */
    private fun customer(email: String) = backend.user(email)!!["customer"]!!.jsonObject
    /**
     * contentOrNull turns a JSON null into a Kotlin null, which lets the Norway case assert a null
     * VAT number.
     */
    private fun JsonObject.invoice(name: String) = this["invoiceInformation"]!!.jsonObject[name]!!.jsonPrimitive.contentOrNull

    @Test
    fun trialUserSetsBillingDetailsAndContactPerson() {
        existingUser("anna@example.org")
        backend.setMultiUser("anna@example.org", true)
        openCustomerScreen()
        // The multi-user flag makes this a trial user, whose screen shows the trial line.
        assertTrue(texts().any { it.startsWith("Basic trial for up to 3 e-mail accounts, ends on") })

        val billing = open("billing_details", "BillingDetailsDialog")
        billing.type(R.id.company_name_edit_text, "Acme AB")
        billing.type(R.id.city_edit_text, "Lund")
        billing.pickCountry("Sweden")
        // Picking Sweden makes the VAT field visible; the second test shows that Norway hides it.
        assertTrue(billing.isShown(R.id.vat_number_edit_text))
        billing.type(R.id.vat_number_edit_text, "SE123456789001")
        billing.save()
        // The company name appearing on the screen marks the end of the save, so the backend is
        // read only after this.
        waitUntil { "Acme AB" in texts() }
        val customer = customer("anna@example.org")
        assertEquals("Acme AB", customer["name"]!!.jsonPrimitive.content)
        assertEquals(listOf("Lund", "SE123456789001"), listOf(customer.invoice("city"), customer.invoice("vatNumber")))
        // The country is stored as an object carrying a code, not as plain text.
        assertEquals("SE", customer["invoiceInformation"]!!.jsonObject["country"]!!.jsonObject["code"]!!.jsonPrimitive.content)

        val contact = open("contact_person", "ContactPersonDialog")
        contact.type(R.id.contact_first_name_edit_text, "Bo")
        contact.type(R.id.contact_last_name_edit_text, "Ek")
        contact.type(R.id.contact_email_edit_text, "bo@example.org")
        contact.save()
        waitUntil { "bo@example.org" in texts() }
        // The customer is fetched again for every field, so each value comes from the backend
        // after the contact save.
        assertEquals(listOf("Bo", "Ek", "bo@example.org"),
            listOf("contactFirstName", "contactLastName", "contactEmail").map { customer("anna@example.org").invoice(it) })

        activity.findViewById<View>(R.id.customer_subscription_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // For a trial user the button opens the web order page with an auth token; the pattern
        // accepts any local port and token.
        assertTrue(intent.dataString!!.matches(Regex("http://127\\.0\\.0\\.1:\\d+/en/app\\.html\\?auth=\\w+#/order")))
    }

    @Test
    fun serviceFieldErrorsCancelAndVatOnlyForEuCountries() {
        existingUser("bert@example.org")
        backend.setMultiUser("bert@example.org", true)
        openCustomerScreen()

        var billing = open("billing_details", "BillingDetailsDialog")
        billing.type(R.id.city_edit_text, "Oslo")
        // Cancelling after an edit shows a confirmation dialog, and its positive button leaves the
        // form. After that the typed city is not on the screen.
        billing.cancel()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertFalse("Oslo" in texts())

        billing = open("billing_details", "BillingDetailsDialog")
        billing.type(R.id.vat_number_edit_text, "SE123456789001")
        billing.pickCountry("Norway")
        assertFalse(billing.isShown(R.id.vat_number_edit_text))
        billing.save()
        // The error is polled for rather than read at once, because it appears only some time
        // after save.
        waitUntil { billing.error(R.id.company_name_edit_text) != null }
        assertEquals("Enter the name.", billing.error(R.id.company_name_edit_text))
        billing.type(R.id.company_name_edit_text, "Acme AS")
        billing.save()
        waitUntil { "Acme AS" in texts() }
        assertEquals(null, customer("bert@example.org").invoice("vatNumber"))
        assertTrue("Norway" in texts())

        val contact = open("contact_person", "ContactPersonDialog")
        // An address with nothing after the "@" must be rejected with the e-mail error.
        contact.type(R.id.contact_email_edit_text, "bo@")
        contact.save()
        waitUntil { contact.error(R.id.contact_email_edit_text) != null }
        assertEquals("Enter a valid e-mail address.", contact.error(R.id.contact_email_edit_text))
    }

    @Test
    fun payingCustomerChangesTheSubscriptionOrRemovesTheAccount() {
        existingUser("cora@example.org")
        // A NORMAL subscription that ends in 100 days makes this a paying customer, not a trial
        // one.
        backend.setSubscription("cora@example.org", "NORMAL", Instant.now().plusSeconds(100L * 86400))
        openCustomerScreen()
        assertTrue("Change subscription" in texts())
        activity.findViewById<View>(R.id.customer_subscription_button).performClick()
        // For a paying customer the same button leads to the customer page instead of the order
        // page.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("#/customer"))
        activity.findViewById<View>(R.id.customer_remove_account_button).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("#/remove-customer"))
    }
}
