/*
 * Binds the dialog_material_full_screen layout, a CoordinatorLayout root, to two FrameLayouts and
 * a MaterialToolbar. The inflate overloads inflate without attaching, optionally add the root to a
 * parent, and call bind. bind looks up the content container, the snackbar target and the toolbar
 * in that order, and builds the binding only when all three exist. It throws NullPointerException
 * naming the first missing ID.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.telroro.client.android.R;

public final class DialogMaterialFullScreenBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind's cast requires the top view to be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FrameLayout dialogSnackbarTarget;

  @NonNull
  public final MaterialToolbar toolbar;

  private DialogMaterialFullScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull FrameLayout dialogSnackbarTarget,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.dialogSnackbarTarget = dialogSnackbarTarget;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMaterialFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMaterialFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with a parent it only supplies layout params, and the returned
    // view is the layout root that bind inspects.
    View root = inflater.inflate(R.layout.dialog_material_full_screen, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMaterialFullScreenBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // If the toolbar alone is missing, the first two lookups succeed, id ends as R.id.toolbar, and
    // the exception message names it.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.dialog_snackbar_target;
      FrameLayout dialogSnackbarTarget = ViewBindings.findChildViewById(rootView, id);
      if (dialogSnackbarTarget == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All three lookups succeeded, so contentContainer, dialogSnackbarTarget and toolbar are all
      // non-null.
      return new DialogMaterialFullScreenBinding((CoordinatorLayout) rootView, contentContainer,
          dialogSnackbarTarget, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
