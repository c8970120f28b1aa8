/*
 * Binds the dialog_filtered_list layout to a filter text input and a ListView under a LinearLayout
 * root. inflate always inflates without attaching, adds the root to the parent only when asked,
 * and hands it to bind. bind resolves the input first and then the list, and constructs the
 * binding only when both are present. A missing view raises NullPointerException naming its
 * resource.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.telroro.client.android.R;

public final class DialogFilteredListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText filterEditText;

  @NonNull
  public final ListView itemsListView;

  private DialogFilteredListBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText filterEditText, @NonNull ListView itemsListView) {
    this.rootView = rootView;
    this.filterEditText = filterEditText;
    this.itemsListView = itemsListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilteredListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilteredListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the return value the layout root, which bind expects.
    View root = inflater.inflate(R.layout.dialog_filtered_list, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilteredListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Because id is set before each lookup, a missing filter_edit_text stops the block before the
    // list is searched, and the error names filter_edit_text.
    missingId: {
      id = R.id.filter_edit_text;
      TextInputEditText filterEditText = ViewBindings.findChildViewById(rootView, id);
      if (filterEditText == null) {
        break missingId;
      }

      id = R.id.items_list_view;
      // The list is looked up under the same root as the filter input, not inside it.
      ListView itemsListView = ViewBindings.findChildViewById(rootView, id);
      if (itemsListView == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout.
      return new DialogFilteredListBinding((LinearLayout) rootView, filterEditText, itemsListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
