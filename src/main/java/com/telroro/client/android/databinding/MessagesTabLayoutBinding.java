/*
 * Wraps a layout whose root is itself a TabLayout and that has no required children, so the
 * binding holds only the root.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.telroro.client.android.R;

public final class MessagesTabLayoutBinding implements ViewBinding {
  @NonNull
  private final TabLayout rootView;

  private MessagesTabLayoutBinding(@NonNull TabLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TabLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagesTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagesTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.messages_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagesTabLayoutBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, a null root is the only case rejected; without this
    // check the cast would pass null through to a binding whose root is marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a TabLayout.
    return new MessagesTabLayoutBinding((TabLayout) rootView);
  }
}
