/*
 * Binds the dialog_settings_notifications layout, a LinearLayout root, to a notifications switch
 * and a warning group. The group is a ConstraintLayout, a header TextView and two MaterialButtons.
 * inflate creates the view tree without letting the inflater attach it, adds it to the parent only
 * on request, and passes it to bind. bind resolves the five views in a fixed order and builds the
 * binding only when every one is found. The first lookup that fails ends the search, and bind
 * throws NullPointerException naming that view's resource. The binding exposes the views only; any
 * showing, hiding or click handling is left to the caller.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.telroro.client.android.R;

public final class DialogSettingsNotificationsBinding implements ViewBinding {
  /**
   * Top view of the layout; bind's cast requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton deviceNotificationsDisabledWarningAllowDeviceNotificationsButton;

  @NonNull
  public final MaterialButton deviceNotificationsDisabledWarningGotoDeviceNotificationsSettingsButton;

  @NonNull
  public final TextView deviceNotificationsDisabledWarningHeaderTextView;

  /**
   * Looked up as a ConstraintLayout, so the view with this ID in the layout must be that type or a
   * subclass.
   */
  @NonNull
  public final ConstraintLayout deviceNotificationsDisabledWarningLayout;

  /**
   * A SwitchMaterial, so the view found for notifications_enabled_switch must be of that type.
   */
  @NonNull
  public final SwitchMaterial notificationsEnabledSwitch;

  private DialogSettingsNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton deviceNotificationsDisabledWarningAllowDeviceNotificationsButton,
      @NonNull MaterialButton deviceNotificationsDisabledWarningGotoDeviceNotificationsSettingsButton,
      @NonNull TextView deviceNotificationsDisabledWarningHeaderTextView,
      @NonNull ConstraintLayout deviceNotificationsDisabledWarningLayout,
      @NonNull SwitchMaterial notificationsEnabledSwitch) {
    this.rootView = rootView;
    this.deviceNotificationsDisabledWarningAllowDeviceNotificationsButton = deviceNotificationsDisabledWarningAllowDeviceNotificationsButton;
    this.deviceNotificationsDisabledWarningGotoDeviceNotificationsSettingsButton = deviceNotificationsDisabledWarningGotoDeviceNotificationsSettingsButton;
    this.deviceNotificationsDisabledWarningHeaderTextView = deviceNotificationsDisabledWarningHeaderTextView;
    this.deviceNotificationsDisabledWarningLayout = deviceNotificationsDisabledWarningLayout;
    this.notificationsEnabledSwitch = notificationsEnabledSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching keeps the return value the layout root, which is the tree bind searches.
    View root = inflater.inflate(R.layout.dialog_settings_notifications, parent, false);
    // When true, parent must be non-null, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsNotificationsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Every lookup runs against rootView, so the buttons and header are found anywhere below it,
    // including inside the warning layout. id is reassigned before each lookup, so after a break
    // it names the view that failed. If only the header is missing, both buttons resolve, id
    // becomes the header's ID, the remaining two lookups are skipped, and the message names the
    // header.
    missingId: {
      id = R.id.device_notifications_disabled_warning_allow_device_notifications_button;
      MaterialButton deviceNotificationsDisabledWarningAllowDeviceNotificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceNotificationsDisabledWarningAllowDeviceNotificationsButton == null) {
        break missingId;
      }

      id = R.id.device_notifications_disabled_warning_goto_device_notifications_settings_button;
      MaterialButton deviceNotificationsDisabledWarningGotoDeviceNotificationsSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceNotificationsDisabledWarningGotoDeviceNotificationsSettingsButton == null) {
        break missingId;
      }

      id = R.id.device_notifications_disabled_warning_header_text_view;
      TextView deviceNotificationsDisabledWarningHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceNotificationsDisabledWarningHeaderTextView == null) {
        break missingId;
      }

      id = R.id.device_notifications_disabled_warning_layout;
      ConstraintLayout deviceNotificationsDisabledWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceNotificationsDisabledWarningLayout == null) {
        break missingId;
      }

      id = R.id.notifications_enabled_switch;
      SwitchMaterial notificationsEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsEnabledSwitch == null) {
        break missingId;
      }

      // All five lookups returned non-null, so every public field holds a view. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new DialogSettingsNotificationsBinding((LinearLayout) rootView,
          deviceNotificationsDisabledWarningAllowDeviceNotificationsButton,
          deviceNotificationsDisabledWarningGotoDeviceNotificationsSettingsButton,
          deviceNotificationsDisabledWarningHeaderTextView,
          deviceNotificationsDisabledWarningLayout, notificationsEnabledSwitch);
    }
    // Only the first missing view is reported, even if later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
