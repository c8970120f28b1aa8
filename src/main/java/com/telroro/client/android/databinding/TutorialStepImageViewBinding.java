/*
 * Binds a layout whose root is itself a single ImageView, so there are no child lookups: inflate
 * builds R.layout.tutorial_step_image_view and bind just wraps that root.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telroro.client.android.R;

public final class TutorialStepImageViewBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private TutorialStepImageViewBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialStepImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialStepImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_step_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialStepImageViewBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this null check is the only validation; without it a
    // null root would be stored in the binding, since casting null does not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the given view is not an ImageView.
    return new TutorialStepImageViewBinding((ImageView) rootView);
  }
}
