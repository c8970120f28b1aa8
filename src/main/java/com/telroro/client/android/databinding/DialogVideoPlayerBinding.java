/*
 * Binds the dialog_video_player layout, rooted in a CoordinatorLayout, to typed fields for its
 * dismiss FloatingActionButton and its ExoPlayer PlayerView. Both inflate overloads end in bind,
 * which resolves the two children in a fixed order and builds the binding only when both exist.
 * Otherwise it throws a NullPointerException naming the first id it failed to find.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telroro.client.android.R;

/**
 * A class used to access children of the root layout with findViewById(),
 * ensuring that each View or ViewGroup is non-null with the proper type.
 */
public final class DialogVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton dismissButton;

  @NonNull
  public final PlayerView playerView;

  private DialogVideoPlayerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton dismissButton, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params; attachment, when requested, is a separate addView,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dismiss_button;
      // If dismiss_button is missing, the break happens before player_view is checked, so the
      // message names dismiss_button even when both are absent.
      FloatingActionButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a
      // CoordinatorLayout.
      return new DialogVideoPlayerBinding((CoordinatorLayout) rootView, dismissButton, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
