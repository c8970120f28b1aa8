/*
 * Binds the message_viewer_navigation layout, whose LinearLayout root holds next and previous
 * image buttons and a text view. inflate builds the tree and passes its root to bind, which
 * requires all three children by id and throws on the first one that is missing.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class MessageViewerNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton messageViewerNavigationNextButton;

  @NonNull
  public final ImageButton messageViewerNavigationPreviousButton;

  @NonNull
  public final TextView messageViewerNavigationTextView;

  /**
   * Private, with bind as its only caller, which passes views it has already checked are non-null.
   */
  private MessageViewerNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton messageViewerNavigationNextButton,
      @NonNull ImageButton messageViewerNavigationPreviousButton,
      @NonNull TextView messageViewerNavigationTextView) {
    this.rootView = rootView;
    this.messageViewerNavigationNextButton = messageViewerNavigationNextButton;
    this.messageViewerNavigationPreviousButton = messageViewerNavigationPreviousButton;
    this.messageViewerNavigationTextView = messageViewerNavigationTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageViewerNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageViewerNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the new root rather than parent; parent is
    // still used for the root's layout params, and attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.message_viewer_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageViewerNavigationBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // id is set before each lookup so that, when a check breaks out, it holds the missing view's
    // id; the next button is checked first, so it is reported ahead of the others.
    missingId: {
      id = R.id.message_viewer_navigation_next_button;
      ImageButton messageViewerNavigationNextButton = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerNavigationNextButton == null) {
        break missingId;
      }

      id = R.id.message_viewer_navigation_previous_button;
      ImageButton messageViewerNavigationPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerNavigationPreviousButton == null) {
        break missingId;
      }

      id = R.id.message_viewer_navigation_text_view;
      TextView messageViewerNavigationTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerNavigationTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a view that is not a LinearLayout.
      return new MessageViewerNavigationBinding((LinearLayout) rootView,
          messageViewerNavigationNextButton, messageViewerNavigationPreviousButton,
          messageViewerNavigationTextView);
    }
    // For example, a missing next button yields the message "Missing required view with ID:
    // com.telroro.client.android:id/message_viewer_navigation_next_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
