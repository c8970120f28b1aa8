/*
 * Binds the contact-person preference layout: inflate builds the tree from
 * R.layout.preference_contact_person and passes it to bind, which finds the email value, label and
 * name value TextViews under the root LinearLayout and stores them with the root in a binding that
 * cannot change afterwards.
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
 * Instances come only from bind, which refuses to construct one while any lookup returned null, so
 * every field is non-null once an object is returned.
 */
public final class PreferenceContactPersonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactPersonEmailValueTextView;

  @NonNull
  public final TextView contactPersonLabelTextView;

  @NonNull
  public final TextView contactPersonNameValueTextView;

  private PreferenceContactPersonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactPersonEmailValueTextView,
      @NonNull TextView contactPersonLabelTextView,
      @NonNull TextView contactPersonNameValueTextView) {
    this.rootView = rootView;
    this.contactPersonEmailValueTextView = contactPersonEmailValueTextView;
    this.contactPersonLabelTextView = contactPersonLabelTextView;
    this.contactPersonNameValueTextView = contactPersonNameValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceContactPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceContactPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so root is the layout's own root even when parent is given; root
    // is then added to parent only on request, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.preference_contact_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the three children in field order, and the first one missing ends the labeled block
   * with id set to its id.
   */
  @NonNull
  public static PreferenceContactPersonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.contact_person_email_value_text_view;
      TextView contactPersonEmailValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactPersonEmailValueTextView == null) {
        break missingId;
      }

      id = R.id.contact_person_label_text_view;
      TextView contactPersonLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactPersonLabelTextView == null) {
        break missingId;
      }

      id = R.id.contact_person_name_value_text_view;
      TextView contactPersonNameValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactPersonNameValueTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; otherwise ClassCastException is
      // thrown instead of a binding being returned.
      return new PreferenceContactPersonBinding((LinearLayout) rootView,
          contactPersonEmailValueTextView, contactPersonLabelTextView, contactPersonNameValueTextView);
    }
    // Reports the missing child by resource name rather than raw number, so the failing entry in
    // the layout is easy to find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
