/*
 * Binds the nav_drawer_header layout: a RelativeLayout root with an account switcher (icon and
 * title), an accounts RecyclerView, a logo, a title container and a manage account layout. inflate
 * builds the tree, and bind finds eight required children by id in field order, throwing a
 * NullPointerException that names the first absent one. One of the nine public fields,
 * leftDrawerLayout, is not looked up; it is the root itself, so it and getRoot refer to the same
 * view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class NavDrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout accountSwitcher;

  @NonNull
  public final ImageView accountSwitcherIcon;

  @NonNull
  public final TextView accountSwitcherTitle;

  @NonNull
  public final RecyclerView accountsRecyclerView;

  @NonNull
  public final ImageView imageViewLogo;

  /**
   * This is the same object as rootView, because bind assigns it by casting the root, so changes
   * through either reference affect one view.
   */
  @NonNull
  public final RelativeLayout leftDrawerLayout;

  @NonNull
  public final RelativeLayout leftDrawerTitleContainer;

  @NonNull
  public final RelativeLayout logoContainer;

  @NonNull
  public final LinearLayout manageAccountLinearLayout;

  /**
   * Private and called only from bind, which passes the root twice: once as rootView and once as
   * leftDrawerLayout.
   */
  private NavDrawerHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout accountSwitcher, @NonNull ImageView accountSwitcherIcon,
      @NonNull TextView accountSwitcherTitle, @NonNull RecyclerView accountsRecyclerView,
      @NonNull ImageView imageViewLogo, @NonNull RelativeLayout leftDrawerLayout,
      @NonNull RelativeLayout leftDrawerTitleContainer, @NonNull RelativeLayout logoContainer,
      @NonNull LinearLayout manageAccountLinearLayout) {
    this.rootView = rootView;
    this.accountSwitcher = accountSwitcher;
    this.accountSwitcherIcon = accountSwitcherIcon;
    this.accountSwitcherTitle = accountSwitcherTitle;
    this.accountsRecyclerView = accountsRecyclerView;
    this.imageViewLogo = imageViewLogo;
    this.leftDrawerLayout = leftDrawerLayout;
    this.leftDrawerTitleContainer = leftDrawerTitleContainer;
    this.logoContainer = logoContainer;
    this.manageAccountLinearLayout = manageAccountLinearLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while attachToRoot false keeps the return value as the new
    // root; attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavDrawerHeaderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // id is set before each lookup so that a break leaves it naming the missing view; the order
    // decides which id is reported when several are absent.
    missingId: {
      id = R.id.account_switcher;
      // The search covers the root's children and their descendants and yields null when nothing
      // matches; a view of another class fails with ClassCastException here.
      RelativeLayout accountSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (accountSwitcher == null) {
        break missingId;
      }

      id = R.id.account_switcher_icon;
      ImageView accountSwitcherIcon = ViewBindings.findChildViewById(rootView, id);
      if (accountSwitcherIcon == null) {
        break missingId;
      }

      id = R.id.account_switcher_title;
      TextView accountSwitcherTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountSwitcherTitle == null) {
        break missingId;
      }

      id = R.id.accounts_recycler_view;
      RecyclerView accountsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (accountsRecyclerView == null) {
        break missingId;
      }

      id = R.id.image_view_logo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      // This view is taken from rootView instead of being looked up, since findChildViewById does
      // not match the root itself; the cast also makes a root that is not a RelativeLayout fail
      // before the remaining three lookups run.
      RelativeLayout leftDrawerLayout = (RelativeLayout) rootView;

      id = R.id.left_drawer_title_container;
      RelativeLayout leftDrawerTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerTitleContainer == null) {
        break missingId;
      }

      id = R.id.logo_container;
      RelativeLayout logoContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoContainer == null) {
        break missingId;
      }

      id = R.id.manage_account_linear_layout;
      LinearLayout manageAccountLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountLinearLayout == null) {
        break missingId;
      }

      // This cast repeats the one made for leftDrawerLayout, so it cannot fail at this point.
      return new NavDrawerHeaderBinding((RelativeLayout) rootView, accountSwitcher,
          accountSwitcherIcon, accountSwitcherTitle, accountsRecyclerView, imageViewLogo,
          leftDrawerLayout, leftDrawerTitleContainer, logoContainer, manageAccountLinearLayout);
    }
    // For example, a missing account switcher yields "Missing required view with ID:
    // com.telroro.client.android:id/account_switcher".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
