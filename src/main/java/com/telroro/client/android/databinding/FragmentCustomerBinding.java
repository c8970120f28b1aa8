/*
 * Binds the fragment_customer layout, whose root is a NestedScrollView, to typed fields for the
 * status TextView, the subscription button and the remove-account group with its button and
 * warning text. Both inflate overloads send the root to bind, which checks each child in field
 * order and builds the binding only if every lookup succeeds. Otherwise it throws a
 * NullPointerException with the first missing resource name. The scroll view root is exposed both
 * through getRoot and as customerRootScrollView, which refer to the same object.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telroro.client.android.R;

/**
 * A class used to access children of the root layout with findViewById(),
 * ensuring that each View or ViewGroup is non-null with the proper type.
 */
public final class FragmentCustomerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton customerRemoveAccountButton;

  @NonNull
  public final LinearLayout customerRemoveAccountLayout;

  @NonNull
  public final TextView customerRemoveAccountWarningTextView;

  /**
   * Not a looked-up child: bind fills it with the root itself.
   */
  @NonNull
  public final NestedScrollView customerRootScrollView;

  @NonNull
  public final TextView customerStatusTextView;

  @NonNull
  public final MaterialButton customerSubscriptionButton;

  /**
   * Private, so only bind creates instances, after all of its lookups have passed.
   */
  private FragmentCustomerBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton customerRemoveAccountButton,
      @NonNull LinearLayout customerRemoveAccountLayout,
      @NonNull TextView customerRemoveAccountWarningTextView,
      @NonNull NestedScrollView customerRootScrollView, @NonNull TextView customerStatusTextView,
      @NonNull MaterialButton customerSubscriptionButton) {
    this.rootView = rootView;
    this.customerRemoveAccountButton = customerRemoveAccountButton;
    this.customerRemoveAccountLayout = customerRemoveAccountLayout;
    this.customerRemoveAccountWarningTextView = customerRemoveAccountWarningTextView;
    this.customerRootScrollView = customerRootScrollView;
    this.customerStatusTextView = customerStatusTextView;
    this.customerSubscriptionButton = customerSubscriptionButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given for layout params only; attachment is a separate addView that needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.customer_remove_account_button;
      MaterialButton customerRemoveAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (customerRemoveAccountButton == null) {
        break missingId;
      }

      // The remove-account layout, its button and its warning text are separate required ids,
      // checked one after another.
      id = R.id.customer_remove_account_layout;
      LinearLayout customerRemoveAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerRemoveAccountLayout == null) {
        break missingId;
      }

      id = R.id.customer_remove_account_warning_text_view;
      TextView customerRemoveAccountWarningTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerRemoveAccountWarningTextView == null) {
        break missingId;
      }

      // The root cannot be found by findChildViewById, which looks only at descendants, so it is
      // cast directly. This step leaves id at customer_remove_account_warning_text_view, and id is
      // reassigned before the next break can happen.
      NestedScrollView customerRootScrollView = (NestedScrollView) rootView;

      id = R.id.customer_status_text_view;
      TextView customerStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerStatusTextView == null) {
        break missingId;
      }

      id = R.id.customer_subscription_button;
      MaterialButton customerSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (customerSubscriptionButton == null) {
        break missingId;
      }

      return new FragmentCustomerBinding((NestedScrollView) rootView, customerRemoveAccountButton,
          customerRemoveAccountLayout, customerRemoveAccountWarningTextView, customerRootScrollView,
          customerStatusTextView, customerSubscriptionButton);
    }
    // If customer_status_text_view is absent, for instance, id holds that value here and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
