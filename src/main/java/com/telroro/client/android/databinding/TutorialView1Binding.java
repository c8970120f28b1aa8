/*
 * Binds the first tutorial screen layout, a RelativeLayout holding a title, a body text and a
 * Material next button. inflate creates the tree from R.layout.tutorial_view_1 and passes it to
 * bind, which resolves the three children by id and builds the binding. A missing child stops
 * construction with a NullPointerException that names it.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telroro.client.android.R;

public final class TutorialView1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tutorialBody;

  /**
   * Typed as MaterialButton because bind assigns the lookup result to that type; if the view under
   * this id is some other class, that assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialButton tutorialButtonNext;

  @NonNull
  public final TextView tutorialTitle;

  private TutorialView1Binding(@NonNull RelativeLayout rootView, @NonNull TextView tutorialBody,
      @NonNull MaterialButton tutorialButtonNext, @NonNull TextView tutorialTitle) {
    this.rootView = rootView;
    this.tutorialBody = tutorialBody;
    this.tutorialButtonNext = tutorialButtonNext;
    this.tutorialTitle = tutorialTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialView1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialView1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is always this layout's own root; attaching happens only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.tutorial_view_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run body, next button, then title; if the body and button are present but the title is
   * not, id ends as R.id.tutorial_title and that name appears in the exception.
   */
  @NonNull
  public static TutorialView1Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tutorial_body;
      TextView tutorialBody = ViewBindings.findChildViewById(rootView, id);
      if (tutorialBody == null) {
        break missingId;
      }

      id = R.id.tutorial_button_next;
      MaterialButton tutorialButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (tutorialButtonNext == null) {
        break missingId;
      }

      id = R.id.tutorial_title;
      TextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException otherwise.
      return new TutorialView1Binding((RelativeLayout) rootView, tutorialBody, tutorialButtonNext,
          tutorialTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
