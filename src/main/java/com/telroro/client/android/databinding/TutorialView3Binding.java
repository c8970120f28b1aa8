/*
 * Binds the third tutorial screen: a RelativeLayout root with a title, a body, a next button and
 * one sample message row. bind finds the row by id and wraps it with MessagesListMessageBinding,
 * then resolves the three plain children. inflate builds R.layout.tutorial_view_3 and delegates to
 * bind.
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

public final class TutorialView3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding for the sample row, so the views inside the sample message can be reached
   * without further lookups.
   */
  @NonNull
  public final MessagesListMessageBinding messageSampleItem;

  @NonNull
  public final TextView tutorialBody;

  @NonNull
  public final MaterialButton tutorialButtonNext;

  @NonNull
  public final TextView tutorialTitle;

  private TutorialView3Binding(@NonNull RelativeLayout rootView,
      @NonNull MessagesListMessageBinding messageSampleItem, @NonNull TextView tutorialBody,
      @NonNull MaterialButton tutorialButtonNext, @NonNull TextView tutorialTitle) {
    this.rootView = rootView;
    this.messageSampleItem = messageSampleItem;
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
  public static TutorialView3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialView3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so root stays the layout's own root; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.tutorial_view_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The sample row is checked and bound first, so a missing row is the one reported even when
   * later children are also absent.
   */
  @NonNull
  public static TutorialView3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.message_sample_item;
      View messageSampleItem = ViewBindings.findChildViewById(rootView, id);
      if (messageSampleItem == null) {
        break missingId;
      }
      // Converts the found row into its binding before continuing; the constructor receives this
      // binding, not the raw view.
      MessagesListMessageBinding binding_messageSampleItem = MessagesListMessageBinding.bind(messageSampleItem);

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
      return new TutorialView3Binding((RelativeLayout) rootView, binding_messageSampleItem,
          tutorialBody, tutorialButtonNext, tutorialTitle);
    }
    // Builds the error from the resource name of the id that failed, for example the
    // tutorial_title id when only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
