/*
 * Holds typed references to the views of the add-sender-to-list dialog, whose root LinearLayout
 * holds two rows. The add-to-list row has a container layout, an image and a text; the
 * open-list-settings row has a container and a text but no image. inflate builds the tree
 * detached, adds it to a parent only when asked, and hands it to bind, which resolves the five
 * child views by ID and throws on the first that is absent. Because the fields are final, the
 * dialog code can keep one binding for the whole life of its views.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.telroro.client.android.R;

public final class DialogAddSenderToListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addToSenderListImageView;

  @NonNull
  public final MaterialTextView addToSenderListTextView;

  @NonNull
  public final LinearLayout addToSenderListView;

  @NonNull
  public final MaterialTextView openListSettingsTextView;

  @NonNull
  public final LinearLayout openListSettingsView;

  private DialogAddSenderToListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addToSenderListImageView,
      @NonNull MaterialTextView addToSenderListTextView,
      @NonNull LinearLayout addToSenderListView,
      @NonNull MaterialTextView openListSettingsTextView,
      @NonNull LinearLayout openListSettingsView) {
    this.rootView = rootView;
    this.addToSenderListImageView = addToSenderListImageView;
    this.addToSenderListTextView = addToSenderListTextView;
    this.addToSenderListView = addToSenderListView;
    this.openListSettingsTextView = openListSettingsTextView;
    this.openListSettingsView = openListSettingsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddSenderToListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddSenderToListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below and then requires a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.dialog_add_sender_to_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddSenderToListBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks out here, and id then holds the ID that failed for the
    // message below.
    missingId: {
      id = R.id.add_to_sender_list_image_view;
      ImageView addToSenderListImageView = ViewBindings.findChildViewById(rootView, id);
      if (addToSenderListImageView == null) {
        break missingId;
      }

      id = R.id.add_to_sender_list_text_view;
      MaterialTextView addToSenderListTextView = ViewBindings.findChildViewById(rootView, id);
      if (addToSenderListTextView == null) {
        break missingId;
      }

      // Each row's container is looked up after its contents; this order only decides which ID is
      // reported when several views are missing.
      id = R.id.add_to_sender_list_view;
      LinearLayout addToSenderListView = ViewBindings.findChildViewById(rootView, id);
      if (addToSenderListView == null) {
        break missingId;
      }

      id = R.id.open_list_settings_text_view;
      MaterialTextView openListSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (openListSettingsTextView == null) {
        break missingId;
      }

      id = R.id.open_list_settings_view;
      LinearLayout openListSettingsView = ViewBindings.findChildViewById(rootView, id);
      if (openListSettingsView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view whose root is another type throws
      // ClassCastException.
      return new DialogAddSenderToListBinding((LinearLayout) rootView, addToSenderListImageView,
          addToSenderListTextView, addToSenderListView, openListSettingsTextView,
          openListSettingsView);
    }
    // Builds the message from the failing ID's resource name; a missing settings row, for example,
    // gives a name ending in id/open_list_settings_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
