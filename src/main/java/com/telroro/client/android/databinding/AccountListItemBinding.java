/*
 * Holds typed references to the views of one account list row. inflate builds the view tree from
 * the account list item layout without attaching it, adds it to the parent only when asked, and
 * passes the root to bind. bind looks up each required child by ID in field order and throws on
 * the first one that is absent, so a binding only exists with all five child views present. Its
 * fields are final, so a binding keeps pointing at the same views for its whole life.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class AccountListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView accountListItemIconImageView;

  @NonNull
  public final TextView accountListItemLabelTextView;

  @NonNull
  public final LinearLayout accountListItemLayout;

  @NonNull
  public final ImageView accountListItemSuspendedIconImageView;

  @NonNull
  public final TextView accountListItemTypeTextView;

  private AccountListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView accountListItemIconImageView,
      @NonNull TextView accountListItemLabelTextView,
      @NonNull LinearLayout accountListItemLayout,
      @NonNull ImageView accountListItemSuspendedIconImageView,
      @NonNull TextView accountListItemTypeTextView) {
    this.rootView = rootView;
    this.accountListItemIconImageView = accountListItemIconImageView;
    this.accountListItemLabelTextView = accountListItemLabelTextView;
    this.accountListItemLayout = accountListItemLayout;
    this.accountListItemSuspendedIconImageView = accountListItemSuspendedIconImageView;
    this.accountListItemTypeTextView = accountListItemTypeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached row; with no parent, the inflater does not apply the
    // root's layout_* attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params; attaching is
    // done separately below, and a true attachToParent then needs a non-null parent or addView
    // throws.
    View root = inflater.inflate(R.layout.account_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountListItemBinding bind(@NonNull View rootView) {
    // Holds the ID being checked so that the error path after the labeled block can name the view
    // that was not found.
    int id;
    // Any failed lookup breaks out of this block to the exception below; only a full set of
    // successful lookups reaches the return inside it.
    missingId: {
      id = R.id.account_list_item_icon_image_view;
      ImageView accountListItemIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (accountListItemIconImageView == null) {
        break missingId;
      }

      id = R.id.account_list_item_label_text_view;
      TextView accountListItemLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountListItemLabelTextView == null) {
        break missingId;
      }

      id = R.id.account_list_item_layout;
      LinearLayout accountListItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountListItemLayout == null) {
        break missingId;
      }

      id = R.id.account_list_item_suspended_icon_image_view;
      ImageView accountListItemSuspendedIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (accountListItemSuspendedIconImageView == null) {
        break missingId;
      }

      id = R.id.account_list_item_type_text_view;
      TextView accountListItemTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountListItemTypeTextView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view whose root is of another type throws
      // ClassCastException.
      return new AccountListItemBinding((RelativeLayout) rootView, accountListItemIconImageView,
          accountListItemLabelTextView, accountListItemLayout,
          accountListItemSuspendedIconImageView, accountListItemTypeTextView);
    }
    // Converts the numeric ID to its resource name for the message; a missing type label, for
    // example, gives a name ending in id/account_list_item_type_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
