/*
 * Binds one row of the listed-addresses layout: inflate expands R.layout.listed_addresses_item and
 * bind finds the address TextView beneath the FrameLayout root. A binding always holds both views;
 * without the TextView, bind throws, naming its ID.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class ListedAddressesItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView listedAddressesItemAddressTextView;

  private ListedAddressesItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView listedAddressesItemAddressTextView) {
    this.rootView = rootView;
    this.listedAddressesItemAddressTextView = listedAddressesItemAddressTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListedAddressesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent with attachToParent false gives the row LayoutParams from that parent
   * without adding it, leaving placement to the caller; with true, parent must be non-null.
   */
  @NonNull
  public static ListedAddressesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listed_addresses_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListedAddressesItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.listed_addresses_item_address_text_view;
      // Searches only below the FrameLayout root, so the text view must be a descendant rather
      // than the root element.
      TextView listedAddressesItemAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (listedAddressesItemAddressTextView == null) {
        break missingId;
      }

      return new ListedAddressesItemBinding((FrameLayout) rootView,
          listedAddressesItemAddressTextView);
    }
    // Only reached through the break, so the message always names
    // listed_addresses_item_address_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
