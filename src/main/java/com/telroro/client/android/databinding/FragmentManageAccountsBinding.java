/*
 * Holds typed references to an inflated layout: its CoordinatorLayout root, an extended floating
 * add button, a RecyclerView and a SwipeRefreshLayout. Both inflate overloads end in bind, and
 * bind can also be called on an already inflated view. bind looks up each child by id and builds
 * the object only after every lookup succeeds, so every public field of an existing instance is
 * non-null.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.telroro.client.android.R;

public final class FragmentManageAccountsBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, whose return type is narrowed to CoordinatorLayout so
   * callers need no cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton manageAccountsAddButton;

  @NonNull
  public final RecyclerView manageAccountsAddressesRecyclerView;

  @NonNull
  public final SwipeRefreshLayout manageAccountsSwipeRefreshLayout;

  private FragmentManageAccountsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ExtendedFloatingActionButton manageAccountsAddButton,
      @NonNull RecyclerView manageAccountsAddressesRecyclerView,
      @NonNull SwipeRefreshLayout manageAccountsSwipeRefreshLayout) {
    this.rootView = rootView;
    this.manageAccountsAddButton = manageAccountsAddButton;
    this.manageAccountsAddressesRecyclerView = manageAccountsAddressesRecyclerView;
    this.manageAccountsSwipeRefreshLayout = manageAccountsSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from the parent
    // without adding the view. The attach happens explicitly below, so attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_manage_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageAccountsBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.manage_accounts_add_button;
      ExtendedFloatingActionButton manageAccountsAddButton = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountsAddButton == null) {
        break missingId;
      }

      id = R.id.manage_accounts_addresses_recycler_view;
      RecyclerView manageAccountsAddressesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountsAddressesRecyclerView == null) {
        break missingId;
      }

      id = R.id.manage_accounts_swipe_refresh_layout;
      SwipeRefreshLayout manageAccountsSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountsSwipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a CoordinatorLayout. Any other root type
      // throws ClassCastException here instead of the missing-view error.
      return new FragmentManageAccountsBinding((CoordinatorLayout) rootView, manageAccountsAddButton,
          manageAccountsAddressesRecyclerView, manageAccountsSwipeRefreshLayout);
    }
    // Reached only through a break, so id holds the first lookup that failed. If both the recycler
    // view and the swipe layout are absent, the message names the recycler view's id because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
