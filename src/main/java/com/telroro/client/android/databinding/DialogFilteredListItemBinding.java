/*
 * Wraps the dialog_filtered_list_item layout, whose entire content is one TextView root, so the
 * binding has no child lookups and exposes only getRoot.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telroro.client.android.R;

public final class DialogFilteredListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private DialogFilteredListItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilteredListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilteredListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_filtered_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilteredListItemBinding bind(@NonNull View rootView) {
    // The explicit check turns a null view into a NullPointerException with the message rootView;
    // a view that is not a TextView fails the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogFilteredListItemBinding((TextView) rootView);
  }
}
