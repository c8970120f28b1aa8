/*
 * Shows and edits customer settings: customer number, contact person and billing details. These
 * live in a preference fragment nested inside a scroll view, with status text, a subscription
 * button and an account-removal row next to it. The presenter pushes values in through the
 * CustomerView setters, wrapped in beginUpdates and endUpdates. endUpdates reveals the screen the
 * first time, re-enables the preferences and dismisses the current dialog. Tapping a preference
 * opens a dialog whose edits go back to the presenter as separate field actions followed by
 * onSaveAction. Validation errors from the presenter are routed to whichever dialog is currently
 * open.
 */
package com.telroro.client.android.fragment

import com.telroro.client.presenter.ICustomerPresenter.Country
import java.util.Locale
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.telroro.client.android.R
import com.telroro.client.android.databinding.FragmentCustomerBinding
import com.telroro.client.android.dialog.BillingDetailsDialog
import com.telroro.client.android.dialog.BillingDetailsPreference
import com.telroro.client.android.dialog.ContactPersonDialog
import com.telroro.client.android.dialog.ContactPersonPreference
import com.telroro.client.presenter.ICustomerPresenter
import com.telroro.client.view.CustomerView

// Falls back to the unchanged country if the name can't be localized
fun Country.getLocalizedCountry(): Country {
  // Builds a locale from the device language and the country code, so the name comes out in the
  // user's language, for example code "FR" under a German default gives "Frankreich".
  return try {
    Country(
      code,
      Locale(Locale.getDefault().language, code).displayCountry
    )
  } catch (_: Throwable) {
    this
  }
}

class CustomerFragment : AbstractPreferencesFragment<ICustomerPresenter>(ICustomerPresenter::class.java),
    CustomerView {
    companion object {
        /**
         * Each key pairs a preference name with two types; only name is used in this class, to
         * look up preferences.
         */
        private val RootKey = Key<Preference, Unit>("root")
        private val CustomerNumberKey = Key<Preference, Preference>("customer_number")
        private val ContactPersonKey = Key<ContactPersonPreference, String>("contact_person")
        private val BillingDetailsKey = Key<BillingDetailsPreference, String>("billing_details")
    }

    /**
     * Looked up again on every access, so the layout must hold a PreferenceFragmentCompat with
     * this id, or the cast throws.
     */
    override val preferencesFragment: PreferenceFragmentCompat
        get() = childFragmentManager.findFragmentById(R.id.inner_customer_settings_fragment) as PreferenceFragmentCompat
    lateinit var rootScrollView: NestedScrollView
    lateinit var statusTextView: TextView
    lateinit var subscriptionButton: Button
    lateinit var removeAccountLayout: LinearLayout
    lateinit var removeAccountButton: Button

    /**
     * Filled by the presenter through setCountries; empty until then.
     */
    private var countries: List<ICustomerPresenter.Country> = emptyList()
    /**
     * Computed once, on first read, from whatever countries holds at that moment; later
     * setCountries calls don't change it.
     */
    private val localizedCountries by lazy {
        countries.map { it.getLocalizedCountry() }.sortedBy { it.name }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = FragmentCustomerBinding.inflate(layoutInflater, container, false)
        this.rootScrollView = binding.customerRootScrollView
        this.statusTextView = binding.customerStatusTextView
        this.subscriptionButton = binding.customerSubscriptionButton
        this.removeAccountLayout = binding.customerRemoveAccountLayout
        this.removeAccountButton = binding.customerRemoveAccountButton
        disableAutomaticViewStateRestoration()

        subscriptionButton.setOnClickListener { withPresenter { p -> p.onSubscriptionAction() } }
        removeAccountButton.setOnClickListener { withPresenter { p -> p.onRemoveAccountAction() } }

        (preferencesFragment.findPreference<ContactPersonPreference>(ContactPersonKey.name) as ContactPersonPreference)
            .setOnPreferenceClickListener { onContactPersonClick(it as ContactPersonPreference).let { true } }

        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference)
            .setOnPreferenceClickListener { onBillingDetailsClick(it as BillingDetailsPreference).let { true } }

        // Placeholder summary until setCustomerNumber is called
        (preferencesFragment.findPreference<Preference>(CustomerNumberKey.name) as Preference).summary = " "

        (preferencesFragment.findPreference<Preference>(RootKey.name) as Preference).isEnabled = false

        // The root preference starts disabled and the customer number summary starts as a
        // placeholder until the first update cycle ends.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts at the top rather than at any scroll position restored with the view.
        rootScrollView.scrollTo(0, 0)
    }

    /**
     * Null preference values show as empty fields; on save the three contact fields reach the
     * presenter before onSaveAction, so the save sees the edited values.
     */
    private fun onContactPersonClick(preference: ContactPersonPreference) {
        val dialog = ContactPersonDialog().apply {
            initialFirstName = preference.firstName ?: ""
            initialLastName = preference.lastName ?: ""
            initialEmail = preference.email ?: ""
            onCancel = { withPresenter { p -> p.onCancelAction() } }
            onSave = { d ->
                withPresenter { p ->
                    p.onSetContactFirstNameAction(d.firstName)
                    p.onSetContactLastNameAction(d.lastName)
                    p.onSetContactEmailAction(d.email)
                    // Runs last, after all three contact fields are set.
                    p.onSaveAction()
                }
            }
        }
        showDialog(dialog)
    }

    /**
     * Unlike the contact dialog, field values go to the presenter through onChanged, and onSave
     * only triggers saving with what was last pushed.
     */
    private fun onBillingDetailsClick(preference: BillingDetailsPreference) {
        val dialog = BillingDetailsDialog().apply {
            // The first read here may compute the sorted, localized list from the countries set so
            // far.
            countries = this@CustomerFragment.localizedCountries
            initialCompanyName = preference.companyName ?: ""
            initialAddressLine1 = preference.addressLine1 ?: ""
            initialAddressLine2 = preference.addressLine2 ?: ""
            initialPostcode = preference.postcode ?: ""
            initialCity = preference.city ?: ""
            initialState = preference.state ?: ""
            initialCountryCode = preference.countryCode ?: ""
            initialVatNumber = preference.vatNumber ?: ""
            // Copied from the preference, which setVatNumberVisible keeps current even while no
            // dialog is open.
            vatNumberVisible = preference.vatNumberVisible
            onCancel = { withPresenter { p -> p.onCancelAction() } }
            onChanged = { d ->
                withPresenter { p ->
                    p.onSetCompanyNameAction(d.companyName)
                    p.onSetAddressLine1Action(d.addressLine1)
                    p.onSetAddressLine2Action(d.addressLine2)
                    p.onSetPostcodeAction(d.postcode)
                    p.onSetCityAction(d.city)
                    p.onSetStateAction(d.state)
                    p.onSetCountryCodeAction(d.countryCode)
                    p.onSetVatNumberAction(d.vatNumber)
                }
            }
            onSave = { withPresenter { p -> p.onSaveAction() } }
        }
        showDialog(dialog)
    }

    /**
     * Disables the whole preference tree so nothing can be tapped while the presenter changes
     * values.
     */
    override fun beginUpdates() {
        (preferencesFragment.findPreference<Preference>(RootKey.name) as Preference).isEnabled = false
    }

    override fun endUpdates() {
        // Only the first endUpdates, while the scroll view isn't visible yet, fades it in from
        // alpha 0 and scrolls to the top.
        if (rootScrollView.visibility != View.VISIBLE) {
            rootScrollView.alpha = 0f
            rootScrollView.visibility = View.VISIBLE
            rootScrollView.animate()
                .alpha(1f)
                .setDuration(shortAnimationDuration)
                .setListener(null)
            rootScrollView.scrollTo(0, 0)
        }
        (preferencesFragment.findPreference<Preference>(RootKey.name) as Preference).isEnabled = true
        // Runs on every update cycle, after the preferences are enabled again.
        dismissCurrentDialog()
    }

    // Falls back to the code itself when no localized name is known
    private fun getLocalizedCountryName(countryCode: String?): String? = localizedCountries
        .filter { it.code == countryCode }
        .map { it.name }
        .firstOrNull()
        ?: countryCode

    override fun setStatusText(text: String?) {
        // A null text becomes empty HTML; legacy mode separates block elements such as paragraphs
        // with blank lines.
        statusTextView.text = HtmlCompat.fromHtml(text.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    override fun setSubscriptionLabel(label: String) {
        subscriptionButton.text = label
    }

    override fun navigateToSubscriptionView(url: String) {
        // ACTION_VIEW hands the URL to whichever app handles it, usually a browser; the same holds
        // for the removal page.
        startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
    }

    override fun navigateToRemoveAccountView(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
    }

    override fun setRemoveAccountVisible(visible: Boolean) {
        removeAccountLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only stores the list; localizedCountries derives the sorted names from it lazily.
     */
    override fun setCountries(countries: List<ICustomerPresenter.Country>) {
        this.countries = countries
    }

    override fun setCustomerNumber(customerNumber: String?) {
        (preferencesFragment.findPreference<Preference>(CustomerNumberKey.name) as Preference).summary = customerNumber
    }

    override fun setContactFirstName(firstName: String?) {
        (preferencesFragment.findPreference<ContactPersonPreference>(ContactPersonKey.name) as ContactPersonPreference).firstName = firstName
    }

    override fun setContactLastName(lastName: String?) {
        (preferencesFragment.findPreference<ContactPersonPreference>(ContactPersonKey.name) as ContactPersonPreference).lastName = lastName
    }

    override fun setContactEmail(email: String?) {
        (preferencesFragment.findPreference<ContactPersonPreference>(ContactPersonKey.name) as ContactPersonPreference).email = email
    }

    override fun setContactPersonVisible(visible: Boolean) {
        (preferencesFragment.findPreference<ContactPersonPreference>(ContactPersonKey.name) as ContactPersonPreference).isVisible = visible
    }

    override fun setCompanyName(companyName: String?) {
        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference).companyName = companyName
    }

    override fun setAddressLine1(addressLine1: String?) {
        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference).addressLine1 = addressLine1
    }

    override fun setAddressLine2(addressLine2: String?) {
        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference).addressLine2 = addressLine2
    }

    override fun setPostcode(postcode: String?) {
        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference).postcode = postcode
    }

    override fun setCity(city: String?) {
        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference).city = city
    }

    override fun setState(state: String?) {
        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference).state = state
    }

    /**
     * Stores the raw code and a display name; with no matching localized country the name is the
     * code itself, for example "XX" shows as "XX".
     */
    override fun setCountryCode(countryCode: String?) {
        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference).countryCode = countryCode
        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference).countryDisplayName =
            getLocalizedCountryName(countryCode)
    }

    override fun setVatNumber(vatNumber: String?) {
        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference).vatNumber = vatNumber
    }

    /**
     * Passes null to every error setter; each one does nothing unless its kind of dialog is open.
     */
    override fun clearErrors() {
        setContactFirstNameError(null)
        setContactLastNameError(null)
        setContactEmailError(null)
        setCompanyNameError(null)
        setAddressLine1Error(null)
        setAddressLine2Error(null)
        setPostcodeError(null)
        setCityError(null)
        setStateError(null)
        setCountryCodeError(null)
        setVatNumberError(null)
    }

    /**
     * currentDialog is copied to a local so the is check can smart-cast it; the same pattern
     * repeats in the error setters below.
     */
    override fun setContactFirstNameError(error: String?) {
        val dialog = currentDialog
        if (dialog is ContactPersonDialog) dialog.setFirstNameError(error)
    }

    override fun setContactLastNameError(error: String?) {
        val dialog = currentDialog
        if (dialog is ContactPersonDialog) dialog.setLastNameError(error)
    }

    override fun setContactEmailError(error: String?) {
        val dialog = currentDialog
        if (dialog is ContactPersonDialog) dialog.setEmailError(error)
    }

    override fun setCompanyNameError(error: String?) {
        val dialog = currentDialog
        if (dialog is BillingDetailsDialog) dialog.setCompanyNameError(error)
    }

    override fun setAddressLine1Error(error: String?) {
        val dialog = currentDialog
        if (dialog is BillingDetailsDialog) dialog.setAddressLine1Error(error)
    }

    override fun setAddressLine2Error(error: String?) {
        val dialog = currentDialog
        if (dialog is BillingDetailsDialog) dialog.setAddressLine2Error(error)
    }

    override fun setPostcodeError(error: String?) {
        val dialog = currentDialog
        if (dialog is BillingDetailsDialog) dialog.setPostcodeError(error)
    }

    override fun setCityError(error: String?) {
        val dialog = currentDialog
        if (dialog is BillingDetailsDialog) dialog.setCityError(error)
    }

    override fun setStateError(error: String?) {
        val dialog = currentDialog
        if (dialog is BillingDetailsDialog) dialog.setStateError(error)
    }

    override fun setCountryCodeError(error: String?) {
        val dialog = currentDialog
        if (dialog is BillingDetailsDialog) dialog.setCountryCodeError(error)
    }

    override fun setVatNumberError(error: String?) {
        val dialog = currentDialog
        if (dialog is BillingDetailsDialog) dialog.setVatNumberError(error)
    }

    /**
     * Updates the open billing dialog and also the preference, which a later dialog reads its
     * initial visibility from.
     */
    override fun setVatNumberVisible(visible: Boolean) {
        val dialog = currentDialog
        if (dialog is BillingDetailsDialog) dialog.vatNumberVisible = visible
        (preferencesFragment.findPreference<BillingDetailsPreference>(BillingDetailsKey.name) as BillingDetailsPreference).vatNumberVisible = visible
    }

    /**
     * The inner preference list that preferencesFragment finds inside the outer scroll view.
     */
    class CustomerPreferencesFragment : PreferenceFragmentCompat() {
        override fun onCreateRecyclerView(
            inflater: LayoutInflater,
            parent: ViewGroup,
            savedInstanceState: Bundle?,
        ): RecyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
            .apply {
                // The outer NestedScrollView does the scrolling, and no item animations run when
                // preferences change.
                this.isNestedScrollingEnabled = false
                this.itemAnimator = null
            }

        /**
         * Loads the preference tree from the customer_preferences XML, starting at rootKey when
         * one is given.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(
                R.xml.customer_preferences,
                rootKey
            )
            // Writes are ignored; values are not persisted
            preferenceManager.preferenceDataStore =  object: PreferenceDataStore() {
                // The get methods are not overridden, so reads return the default passed in, and
                // the values shown come only from the fragment's setters.
                override fun putString(key: String, value: String?) {
                }

                override fun putInt(key: String, value: Int) {
                }

                override fun putBoolean(key: String, value: Boolean) {
                }
            }
        }
    }
}
