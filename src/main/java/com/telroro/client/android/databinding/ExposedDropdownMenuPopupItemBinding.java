/*
 * Binds the exposed_dropdown_menu_popup_item layout, whose root is itself a TextView with no child
 * views to look up. The inflate overloads inflate the layout and pass the root to bind, which only
 * null-checks and casts it, so getRoot returns that same TextView.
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

/**
 * A class used to access children of the root layout with findViewById(),
 * ensuring that each View or ViewGroup is non-null with the proper type.
 */
public final class ExposedDropdownMenuPopupItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ExposedDropdownMenuPopupItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExposedDropdownMenuPopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExposedDropdownMenuPopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.exposed_dropdown_menu_popup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExposedDropdownMenuPopupItemBinding bind(@NonNull View rootView) {
    // With no children to resolve, this explicit check is the only null guard, and it reports the
    // parameter name rather than a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with a ClassCastException.
    return new ExposedDropdownMenuPopupItemBinding((TextView) rootView);
  }
}
