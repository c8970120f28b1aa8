/*
 * Binds the dialog_customer_billing_details layout to typed fields for its eight text inputs under
 * a ScrollView root. Both inflate overloads inflate the layout, optionally add it to a parent, and
 * pass the root to bind; bind can also be called directly on a view that is already inflated. bind
 * looks up every input before it builds the binding, so an instance exists only when all eight are
 * found. Otherwise bind throws NullPointerException naming the first missing ID. All fields are
 * final and are set once in the private constructor.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.telroro.client.android.R;

public final class DialogCustomerBillingDetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText addressLine1EditText;

  @NonNull
  public final TextInputEditText addressLine2EditText;

  @NonNull
  public final TextInputEditText cityEditText;

  @NonNull
  public final TextInputEditText companyNameEditText;

  @NonNull
  public final TextInputEditText countryEditText;

  @NonNull
  public final TextInputEditText postcodeEditText;

  @NonNull
  public final TextInputEditText stateEditText;

  @NonNull
  public final TextInputEditText vatNumberEditText;

  private DialogCustomerBillingDetailsBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText addressLine1EditText, @NonNull TextInputEditText addressLine2EditText,
      @NonNull TextInputEditText cityEditText, @NonNull TextInputEditText companyNameEditText,
      @NonNull TextInputEditText countryEditText, @NonNull TextInputEditText postcodeEditText,
      @NonNull TextInputEditText stateEditText, @NonNull TextInputEditText vatNumberEditText) {
    this.rootView = rootView;
    this.addressLine1EditText = addressLine1EditText;
    this.addressLine2EditText = addressLine2EditText;
    this.cityEditText = cityEditText;
    this.companyNameEditText = companyNameEditText;
    this.countryEditText = countryEditText;
    this.postcodeEditText = postcodeEditText;
    this.stateEditText = stateEditText;
    this.vatNumberEditText = vatNumberEditText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomerBillingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomerBillingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root, which bind
    // needs; a non-null parent only supplies layout params here.
    View root = inflater.inflate(R.layout.dialog_customer_billing_details, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomerBillingDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // id is assigned before each lookup, so after a break it holds the ID that was not found. If
    // city_edit_text is absent, the two address lookups succeed, id is R.id.city_edit_text, and
    // the message names that resource.
    missingId: {
      id = R.id.address_line1_edit_text;
      TextInputEditText addressLine1EditText = ViewBindings.findChildViewById(rootView, id);
      if (addressLine1EditText == null) {
        break missingId;
      }

      id = R.id.address_line2_edit_text;
      TextInputEditText addressLine2EditText = ViewBindings.findChildViewById(rootView, id);
      if (addressLine2EditText == null) {
        break missingId;
      }

      id = R.id.city_edit_text;
      TextInputEditText cityEditText = ViewBindings.findChildViewById(rootView, id);
      if (cityEditText == null) {
        break missingId;
      }

      id = R.id.company_name_edit_text;
      TextInputEditText companyNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (companyNameEditText == null) {
        break missingId;
      }

      id = R.id.country_edit_text;
      TextInputEditText countryEditText = ViewBindings.findChildViewById(rootView, id);
      if (countryEditText == null) {
        break missingId;
      }

      id = R.id.postcode_edit_text;
      TextInputEditText postcodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (postcodeEditText == null) {
        break missingId;
      }

      id = R.id.state_edit_text;
      TextInputEditText stateEditText = ViewBindings.findChildViewById(rootView, id);
      if (stateEditText == null) {
        break missingId;
      }

      id = R.id.vat_number_edit_text;
      TextInputEditText vatNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (vatNumberEditText == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. The cast throws ClassCastException
      // if rootView is not a ScrollView.
      return new DialogCustomerBillingDetailsBinding((ScrollView) rootView, addressLine1EditText,
          addressLine2EditText, cityEditText, companyNameEditText, countryEditText,
          postcodeEditText, stateEditText, vatNumberEditText);
    }
    // Runs only after a break; getResourceName yields the full package:type/entry name for the
    // failed ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
