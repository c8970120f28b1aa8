/*
 * Holds typed references to the main activity's views: a drawer root containing a navigation view,
 * a toolbar, an app info button and a frame used as the snackbar host. inflate builds the tree
 * detached, adds it to a parent only when asked, and hands it to bind, which resolves four
 * children by ID and throws on the first that is absent. The drawerLayout field and getRoot return
 * the same object, the root itself.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telroro.client.android.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FloatingActionButton appInfoButton;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final FrameLayout snackbarTarget;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull FloatingActionButton appInfoButton, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView, @NonNull FrameLayout snackbarTarget,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appInfoButton = appInfoButton;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.snackbarTarget = snackbarTarget;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens next when requested and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The four ID checks run in field order; the first absent view ends the block and falls
    // through to the exception, with id still set to its ID.
    missingId: {
      id = R.id.app_info_button;
      FloatingActionButton appInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (appInfoButton == null) {
        break missingId;
      }

      // The drawer is the root itself, so it needs no lookup and cannot be missing; a root of
      // another type throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.snackbar_target;
      FrameLayout snackbarTarget = ViewBindings.findChildViewById(rootView, id);
      if (snackbarTarget == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, appInfoButton, drawerLayout, navView,
          snackbarTarget, toolbar);
    }
    // Turns the failing ID into its resource name for the message; a missing toolbar, for example,
    // gives a name ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
