/*
 * Binds the dialog_customer_contact_person layout, a LinearLayout root holding email, first-name
 * and last-name inputs, to typed fields. The inflate overloads inflate the layout without
 * attaching it, add it to the parent only on request, and then delegate to bind. bind finds the
 * three inputs in field order and builds the binding only if all three exist. Otherwise it throws
 * NullPointerException with the resource name of the first one missing.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.telroro.client.android.R;

public final class DialogCustomerContactPersonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText contactEmailEditText;

  @NonNull
  public final TextInputEditText contactFirstNameEditText;

  @NonNull
  public final TextInputEditText contactLastNameEditText;

  private DialogCustomerContactPersonBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText contactEmailEditText,
      @NonNull TextInputEditText contactFirstNameEditText,
      @NonNull TextInputEditText contactLastNameEditText) {
    this.rootView = rootView;
    this.contactEmailEditText = contactEmailEditText;
    this.contactFirstNameEditText = contactFirstNameEditText;
    this.contactLastNameEditText = contactLastNameEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomerContactPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomerContactPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so that bind receives the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.dialog_customer_contact_person, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomerContactPersonBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Lookups run in the order email, first name, last name. If both name inputs are missing, the
    // break happens at first name and only that ID is reported.
    missingId: {
      id = R.id.contact_email_edit_text;
      TextInputEditText contactEmailEditText = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailEditText == null) {
        break missingId;
      }

      id = R.id.contact_first_name_edit_text;
      TextInputEditText contactFirstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (contactFirstNameEditText == null) {
        break missingId;
      }

      id = R.id.contact_last_name_edit_text;
      TextInputEditText contactLastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (contactLastNameEditText == null) {
        break missingId;
      }

      // All three inputs were found, so every public field is non-null.
      return new DialogCustomerContactPersonBinding((LinearLayout) rootView, contactEmailEditText,
          contactFirstNameEditText, contactLastNameEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
