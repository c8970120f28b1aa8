/*
 * Shows a billing address and an optional VAT number in one preference row, using the layout
 * assigned in the initializer. The values live in properties backed by the notifying delegate.
 * Each call to onBindViewHolder binds the row's item view, stores its text views in the lateinit
 * fields and copies every value into them through orNotSet. It then sets visibility: the VAT views
 * follow vatNumberVisible, and address views whose value is null or blank are hidden. If every
 * address view ends up hidden, addressLine1 is shown again so the address block never disappears.
 */
package com.telroro.client.android.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.telroro.client.android.R
import com.telroro.client.android.databinding.PreferenceBillingDetailsBinding

class BillingDetailsPreference(context: Context, attrs: AttributeSet?) : KPreference(context, attrs) {
    var companyName by notifying<String?>(null)
    /**
     * The text-view fields are assigned only in onBindViewHolder, so reading any of them before
     * the first bind throws UninitializedPropertyAccessException.
     */
    lateinit var companyNameValueTextView: TextView
    var addressLine1 by notifying<String?>(null)
    lateinit var addressLine1ValueTextView: TextView
    var addressLine2 by notifying<String?>(null)
    lateinit var addressLine2ValueTextView: TextView
    var postcode by notifying<String?>(null)
    lateinit var postcodeValueTextView: TextView
    var state by notifying<String?>(null)
    lateinit var stateValueTextView: TextView
    var city by notifying<String?>(null)
    lateinit var cityValueTextView: TextView
    var countryCode by notifying<String?>(null)
    /**
     * Only countryDisplayName reaches the screen, and onBindViewHolder never reads countryCode.
     */
    var countryDisplayName by notifying<String?>(null)
    lateinit var countryValueTextView: TextView
    var vatNumber by notifying<String?>(null)
    /**
     * This flag alone decides whether the VAT label and value are shown, whether or not vatNumber
     * holds text.
     */
    var vatNumberVisible by notifying(false)
    lateinit var vatNumberLabelTextView: TextView
    lateinit var vatNumberValueTextView: TextView

    init {
        layoutResource = R.layout.preference_billing_details
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The views are looked up again on every bind because the holder's item view can be
        // recycled between binds.
        val binding = PreferenceBillingDetailsBinding.bind(holder.itemView)
        companyNameValueTextView = binding.billingDetailsCompanyNameValueTextView
        addressLine1ValueTextView = binding.billingDetailsAddressLine1ValueTextView
        addressLine2ValueTextView = binding.billingDetailsAddressLine2ValueTextView
        postcodeValueTextView = binding.billingDetailsPostcodeValueTextView
        cityValueTextView = binding.billingDetailsCityValueTextView
        stateValueTextView = binding.billingDetailsStateValueTextView
        countryValueTextView = binding.billingDetailsCountryValueTextView
        vatNumberLabelTextView = binding.billingDetailsVatNumberLabelTextView
        vatNumberValueTextView = binding.billingDetailsVatNumberValueTextView
        companyNameValueTextView.text = companyName.orNotSet()

        addressLine1ValueTextView.text = addressLine1.orNotSet()
        addressLine2ValueTextView.text = addressLine2.orNotSet()
        postcodeValueTextView.text = postcode.orNotSet()
        cityValueTextView.text = city.orNotSet()
        stateValueTextView.text = state.orNotSet()
        countryValueTextView.text = countryDisplayName.orNotSet()
        vatNumberValueTextView.text = vatNumber.orNotSet()
        vatNumberLabelTextView.visibility = if (vatNumberVisible) VISIBLE else GONE
        vatNumberValueTextView.visibility = if (vatNumberVisible) VISIBLE else GONE

        // only show address lines if they have a value
        addressLine1ValueTextView.visibility = if (addressLine1.isNullOrBlank()) GONE else VISIBLE
        // These checks use isNullOrBlank, so a value of only spaces is hidden even though its text
        // view was filled in above.
        addressLine2ValueTextView.visibility = if (addressLine2.isNullOrBlank()) GONE else VISIBLE
        postcodeValueTextView.visibility = if (postcode.isNullOrBlank()) GONE else VISIBLE
        cityValueTextView.visibility = if (city.isNullOrBlank()) GONE else VISIBLE
        stateValueTextView.visibility = if (state.isNullOrBlank()) GONE else VISIBLE

        // if none of the address lines are visible then still show addressLine1
        if (listOf(
                addressLine1ValueTextView,
                addressLine2ValueTextView,
                postcodeValueTextView,
                cityValueTextView,
                stateValueTextView
            )
            .all { it.visibility == GONE }
        ) {
            // Suppose all five values are null: every view is GONE, so addressLine1 becomes
            // visible and shows the orNotSet fallback. If only city is set, for example to
            // "Paris", the city view stays visible and addressLine1 stays hidden.
            addressLine1ValueTextView.visibility = VISIBLE
        }

        super.onBindViewHolder(holder)
    }
}
