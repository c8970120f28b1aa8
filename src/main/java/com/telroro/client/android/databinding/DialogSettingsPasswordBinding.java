/*
 * Binds the dialog_settings_password layout, a LinearLayout root, to three password inputs:
 * current, new, and new-confirm. inflate inflates without letting the inflater attach, adds the
 * root to a parent only when asked, and calls bind. bind resolves the inputs in field order and
 * constructs the binding only when all three exist. Otherwise it throws NullPointerException
 * naming the first missing ID.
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

public final class DialogSettingsPasswordBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires the layout's top view to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText currentPasswordEditText;

  @NonNull
  public final TextInputEditText newPasswordConfirmEditText;

  @NonNull
  public final TextInputEditText newPasswordEditText;

  private DialogSettingsPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText currentPasswordEditText,
      @NonNull TextInputEditText newPasswordConfirmEditText,
      @NonNull TextInputEditText newPasswordEditText) {
    this.rootView = rootView;
    this.currentPasswordEditText = currentPasswordEditText;
    this.newPasswordConfirmEditText = newPasswordConfirmEditText;
    this.newPasswordEditText = newPasswordEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach left false, the returned view is the layout root, which bind needs for its
    // lookups.
    View root = inflater.inflate(R.layout.dialog_settings_password, parent, false);
    // A true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsPasswordBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // The confirm input is looked up before the new-password input. If both are absent, the break
    // happens at new_password_confirm_edit_text, and new_password_edit_text is neither searched
    // nor reported.
    missingId: {
      id = R.id.current_password_edit_text;
      TextInputEditText currentPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordEditText == null) {
        break missingId;
      }

      id = R.id.new_password_confirm_edit_text;
      TextInputEditText newPasswordConfirmEditText = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordConfirmEditText == null) {
        break missingId;
      }

      id = R.id.new_password_edit_text;
      TextInputEditText newPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEditText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, so none of the public inputs is null.
      return new DialogSettingsPasswordBinding((LinearLayout) rootView, currentPasswordEditText,
          newPasswordConfirmEditText, newPasswordEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
