/*
 * Binds the dialog_settings_email layout, a LinearLayout holding new-email and old-email inputs,
 * to typed fields. Callers either inflate, which never lets the inflater attach and adds the root
 * to a parent only on request before calling bind, or call bind on an existing view. bind checks
 * the new-email input before the old-email one. It returns a binding only when both are found, and
 * otherwise throws NullPointerException naming the missing ID.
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

public final class DialogSettingsEmailBinding implements ViewBinding {
  /**
   * The layout's top view; getRoot returns it, and bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText newEmailEditText;

  @NonNull
  public final TextInputEditText oldEmailEditText;

  private DialogSettingsEmailBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText newEmailEditText, @NonNull TextInputEditText oldEmailEditText) {
    this.rootView = rootView;
    this.newEmailEditText = newEmailEditText;
    this.oldEmailEditText = oldEmailEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout root, so bind searches the
    // right tree.
    View root = inflater.inflate(R.layout.dialog_settings_email, parent, false);
    // When this is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsEmailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // With both inputs missing, the block breaks at new_email_edit_text, and old_email_edit_text
    // is never looked up or reported.
    missingId: {
      id = R.id.new_email_edit_text;
      TextInputEditText newEmailEditText = ViewBindings.findChildViewById(rootView, id);
      if (newEmailEditText == null) {
        break missingId;
      }

      id = R.id.old_email_edit_text;
      TextInputEditText oldEmailEditText = ViewBindings.findChildViewById(rootView, id);
      if (oldEmailEditText == null) {
        break missingId;
      }

      // Both lookups succeeded, so neither public field can be null.
      return new DialogSettingsEmailBinding((LinearLayout) rootView, newEmailEditText,
          oldEmailEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
