/*
 * Binds the fragment_listed_addesses layout to final fields: a CoordinatorLayout root holding an
 * add button, an empty-state text view, a RecyclerView and a SearchView. The inflate overloads
 * build the tree and pass it to bind. bind looks up the four children by id and creates the
 * binding only if all of them are present.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telroro.client.android.R;

/**
 * Every public field is final and non-null once constructed, because the private constructor is
 * reached only from bind after each lookup succeeds.
 */
public final class FragmentListedAddessesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton listedAddressesAddAddressButton;

  @NonNull
  public final TextView listedAddressesNoAddressesTextView;

  @NonNull
  public final RecyclerView listedAddressesRecyclerView;

  /**
   * This is the AppCompat SearchView, not android.widget.SearchView. A layout that uses the
   * framework widget under this id makes bind fail with a ClassCastException.
   */
  @NonNull
  public final SearchView listedAddressesSearchView;

  private FragmentListedAddessesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton listedAddressesAddAddressButton,
      @NonNull TextView listedAddressesNoAddressesTextView,
      @NonNull RecyclerView listedAddressesRecyclerView,
      @NonNull SearchView listedAddressesSearchView) {
    this.rootView = rootView;
    this.listedAddressesAddAddressButton = listedAddressesAddAddressButton;
    this.listedAddressesNoAddressesTextView = listedAddressesNoAddressesTextView;
    this.listedAddressesRecyclerView = listedAddressesRecyclerView;
    this.listedAddressesSearchView = listedAddressesSearchView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListedAddessesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListedAddessesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so inflate returns the CoordinatorLayout itself. A non-null
    // parent only supplies LayoutParams, and attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_listed_addesses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListedAddessesBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id to the error below.
    int id;
    // id is set before each lookup, so a break leaves the failing id for the message below.
    // Children are checked in alphabetical id order, and only the first missing one is reported.
    missingId: {
      id = R.id.listed_addresses_add_address_button;
      FloatingActionButton listedAddressesAddAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (listedAddressesAddAddressButton == null) {
        break missingId;
      }

      id = R.id.listed_addresses_no_addresses_text_view;
      TextView listedAddressesNoAddressesTextView = ViewBindings.findChildViewById(rootView, id);
      if (listedAddressesNoAddressesTextView == null) {
        break missingId;
      }

      id = R.id.listed_addresses_recycler_view;
      RecyclerView listedAddressesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listedAddressesRecyclerView == null) {
        break missingId;
      }

      id = R.id.listed_addresses_search_view;
      SearchView listedAddressesSearchView = ViewBindings.findChildViewById(rootView, id);
      if (listedAddressesSearchView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root type throws a
      // ClassCastException here, after all four lookups succeed.
      return new FragmentListedAddessesBinding((CoordinatorLayout) rootView,
          listedAddressesAddAddressButton, listedAddressesNoAddressesTextView,
          listedAddressesRecyclerView, listedAddressesSearchView);
    }
    // Converts the failing numeric id into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
