/*
 * Wraps an inflated billing-details preference layout in an object holding typed references to its
 * root LinearLayout and its twelve TextViews, so callers read or fill those views through fields
 * instead of repeated lookups. Either inflate overload builds the view tree from
 * R.layout.preference_billing_details and hands it to bind, which resolves every child by id and
 * then calls the private constructor. bind can also be called alone on a view tree built
 * elsewhere. A binding cannot change once built, and getRoot returns the same root view it was
 * created with.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

/**
 * Every field is final and set only through the private constructor, so an instance can only come
 * from bind or from the inflate overloads that end in it.
 */
public final class PreferenceBillingDetailsBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot to meet the ViewBinding
   * contract.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public TextView field below is the child of rootView that bind found by its id and passed
   * straight to the constructor, so text set through a field shows in that tree.
   */
  @NonNull
  public final TextView billingDetailsAddressLabelTextView;

  @NonNull
  public final TextView billingDetailsAddressLine1ValueTextView;

  @NonNull
  public final TextView billingDetailsAddressLine2ValueTextView;

  @NonNull
  public final TextView billingDetailsCityValueTextView;

  @NonNull
  public final TextView billingDetailsCompanyNameLabelTextView;

  @NonNull
  public final TextView billingDetailsCompanyNameValueTextView;

  @NonNull
  public final TextView billingDetailsCountryLabelTextView;

  @NonNull
  public final TextView billingDetailsCountryValueTextView;

  @NonNull
  public final TextView billingDetailsPostcodeValueTextView;

  @NonNull
  public final TextView billingDetailsStateValueTextView;

  @NonNull
  public final TextView billingDetailsVatNumberLabelTextView;

  @NonNull
  public final TextView billingDetailsVatNumberValueTextView;

  /**
   * Takes views that are already resolved and does no checks of its own, so bind is what
   * guarantees that none of them is null.
   */
  private PreferenceBillingDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView billingDetailsAddressLabelTextView,
      @NonNull TextView billingDetailsAddressLine1ValueTextView,
      @NonNull TextView billingDetailsAddressLine2ValueTextView,
      @NonNull TextView billingDetailsCityValueTextView,
      @NonNull TextView billingDetailsCompanyNameLabelTextView,
      @NonNull TextView billingDetailsCompanyNameValueTextView,
      @NonNull TextView billingDetailsCountryLabelTextView,
      @NonNull TextView billingDetailsCountryValueTextView,
      @NonNull TextView billingDetailsPostcodeValueTextView,
      @NonNull TextView billingDetailsStateValueTextView,
      @NonNull TextView billingDetailsVatNumberLabelTextView,
      @NonNull TextView billingDetailsVatNumberValueTextView) {
    this.rootView = rootView;
    this.billingDetailsAddressLabelTextView = billingDetailsAddressLabelTextView;
    this.billingDetailsAddressLine1ValueTextView = billingDetailsAddressLine1ValueTextView;
    this.billingDetailsAddressLine2ValueTextView = billingDetailsAddressLine2ValueTextView;
    this.billingDetailsCityValueTextView = billingDetailsCityValueTextView;
    this.billingDetailsCompanyNameLabelTextView = billingDetailsCompanyNameLabelTextView;
    this.billingDetailsCompanyNameValueTextView = billingDetailsCompanyNameValueTextView;
    this.billingDetailsCountryLabelTextView = billingDetailsCountryLabelTextView;
    this.billingDetailsCountryValueTextView = billingDetailsCountryValueTextView;
    this.billingDetailsPostcodeValueTextView = billingDetailsPostcodeValueTextView;
    this.billingDetailsStateValueTextView = billingDetailsStateValueTextView;
    this.billingDetailsVatNumberLabelTextView = billingDetailsVatNumberLabelTextView;
    this.billingDetailsVatNumberValueTextView = billingDetailsVatNumberValueTextView;
  }

  /**
   * Returns the root that bind cast to LinearLayout, typed that way rather than as View so callers
   * can use layout methods without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the inflater has no container to take layout
   * parameters from and the result stands alone.
   */
  @NonNull
  public static PreferenceBillingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, adds it to parent only when asked, then binds it; when attachToParent is
   * true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static PreferenceBillingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, while a non-null parent still supplies
    // layout parameters; attaching is done separately below so that root is always the layout's
    // own root, which bind expects.
    View root = inflater.inflate(R.layout.preference_billing_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child in a fixed order and fails on the first one missing; for example,
   * if the city view is absent, the three lookups before it succeed, id is left at the city view's
   * id, and the exception names that resource.
   */
  @NonNull
  public static PreferenceBillingDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the return to the shared error path
    // below, with id still holding the id that was not found.
    missingId: {
      id = R.id.billing_details_address_label_text_view;
      TextView billingDetailsAddressLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsAddressLabelTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_address_line1_value_text_view;
      TextView billingDetailsAddressLine1ValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsAddressLine1ValueTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_address_line2_value_text_view;
      TextView billingDetailsAddressLine2ValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsAddressLine2ValueTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_city_value_text_view;
      TextView billingDetailsCityValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsCityValueTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_company_name_label_text_view;
      TextView billingDetailsCompanyNameLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsCompanyNameLabelTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_company_name_value_text_view;
      TextView billingDetailsCompanyNameValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsCompanyNameValueTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_country_label_text_view;
      TextView billingDetailsCountryLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsCountryLabelTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_country_value_text_view;
      TextView billingDetailsCountryValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsCountryValueTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_postcode_value_text_view;
      TextView billingDetailsPostcodeValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsPostcodeValueTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_state_value_text_view;
      TextView billingDetailsStateValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsStateValueTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_vat_number_label_text_view;
      TextView billingDetailsVatNumberLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsVatNumberLabelTextView == null) {
        break missingId;
      }

      id = R.id.billing_details_vat_number_value_text_view;
      TextView billingDetailsVatNumberValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsVatNumberValueTextView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new PreferenceBillingDetailsBinding((LinearLayout) rootView,
          billingDetailsAddressLabelTextView, billingDetailsAddressLine1ValueTextView,
          billingDetailsAddressLine2ValueTextView, billingDetailsCityValueTextView,
          billingDetailsCompanyNameLabelTextView, billingDetailsCompanyNameValueTextView,
          billingDetailsCountryLabelTextView, billingDetailsCountryValueTextView,
          billingDetailsPostcodeValueTextView, billingDetailsStateValueTextView,
          billingDetailsVatNumberLabelTextView, billingDetailsVatNumberValueTextView);
    }
    // Turns the numeric id of the missing view into its resource name so the message identifies
    // which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
