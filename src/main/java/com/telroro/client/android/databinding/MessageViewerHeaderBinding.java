/*
 * Binds the views of the message_viewer_header layout into one object of typed, non-null
 * references, so callers can reach the sender, recipient, subject, time and classification views
 * without doing their own lookups. Either inflate method builds the view tree from that layout and
 * hands its root to bind. bind looks up each required child by id in a fixed order and builds the
 * binding only when all eleven are present; otherwise it throws, naming the first missing id. The
 * binding only holds references: it keeps no other state and reads nothing back from the views.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class MessageViewerHeaderBinding implements ViewBinding {
  /**
   * The view passed to bind, kept private and returned by getRoot as a LinearLayout rather than a
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ConstraintLayout helper view that is looked up and required like the others, so a layout
   * without it fails in bind.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final RelativeLayout messageViewerHeaderClassificationButtonsLayout;

  @NonNull
  public final ImageView messageViewerHeaderClassificationImageView;

  @NonNull
  public final RelativeLayout messageViewerHeaderClassificationRootLayout;

  @NonNull
  public final TextView messageViewerHeaderFilteredTimeTextView;

  @NonNull
  public final TextView messageViewerHeaderFromLabel;

  @NonNull
  public final TextView messageViewerHeaderFromTextView;

  @NonNull
  public final TextView messageViewerHeaderSubjectTextView;

  @NonNull
  public final ConstraintLayout messageViewerHeaderToFromLayout;

  @NonNull
  public final TextView messageViewerHeaderToLabel;

  @NonNull
  public final TextView messageViewerHeaderToTextView;

  /**
   * Private, so the only caller is bind, which has already checked that every argument was found;
   * the fields are final and are never reassigned after this.
   */
  private MessageViewerHeaderBinding(@NonNull LinearLayout rootView, @NonNull Barrier barrier,
      @NonNull RelativeLayout messageViewerHeaderClassificationButtonsLayout,
      @NonNull ImageView messageViewerHeaderClassificationImageView,
      @NonNull RelativeLayout messageViewerHeaderClassificationRootLayout,
      @NonNull TextView messageViewerHeaderFilteredTimeTextView,
      @NonNull TextView messageViewerHeaderFromLabel,
      @NonNull TextView messageViewerHeaderFromTextView,
      @NonNull TextView messageViewerHeaderSubjectTextView,
      @NonNull ConstraintLayout messageViewerHeaderToFromLayout,
      @NonNull TextView messageViewerHeaderToLabel, @NonNull TextView messageViewerHeaderToTextView) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.messageViewerHeaderClassificationButtonsLayout = messageViewerHeaderClassificationButtonsLayout;
    this.messageViewerHeaderClassificationImageView = messageViewerHeaderClassificationImageView;
    this.messageViewerHeaderClassificationRootLayout = messageViewerHeaderClassificationRootLayout;
    this.messageViewerHeaderFilteredTimeTextView = messageViewerHeaderFilteredTimeTextView;
    this.messageViewerHeaderFromLabel = messageViewerHeaderFromLabel;
    this.messageViewerHeaderFromTextView = messageViewerHeaderFromTextView;
    this.messageViewerHeaderSubjectTextView = messageViewerHeaderSubjectTextView;
    this.messageViewerHeaderToFromLayout = messageViewerHeaderToFromLayout;
    this.messageViewerHeaderToLabel = messageViewerHeaderToLabel;
    this.messageViewerHeaderToTextView = messageViewerHeaderToTextView;
  }

  /**
   * Returns the same view bind received, already cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and takes no layout params from a
   * container; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static MessageViewerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, because parent.addView is then called
   * directly.
   */
  @NonNull
  public static MessageViewerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate with true would return parent
    // instead of the new root that bind needs; passing parent still lets the inflater build the
    // root's layout params from its layout attributes.
    View root = inflater.inflate(R.layout.message_viewer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException when a required child is missing, and ClassCastException if the
   * root is not a LinearLayout or a found view's class differs from its field's type.
   */
  @NonNull
  public static MessageViewerHeaderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // id is set before each search, so after a break it still names the view that was not found;
    // because the checks run in field order, only the first absent view is reported even when
    // several are missing.
    missingId: {
      id = R.id.barrier;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when nothing matches.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_classification_buttons_layout;
      RelativeLayout messageViewerHeaderClassificationButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderClassificationButtonsLayout == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_classification_image_view;
      ImageView messageViewerHeaderClassificationImageView = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderClassificationImageView == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_classification_root_layout;
      RelativeLayout messageViewerHeaderClassificationRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderClassificationRootLayout == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_filtered_time_text_view;
      TextView messageViewerHeaderFilteredTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderFilteredTimeTextView == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_from_label;
      TextView messageViewerHeaderFromLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderFromLabel == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_from_text_view;
      TextView messageViewerHeaderFromTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderFromTextView == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_subject_text_view;
      TextView messageViewerHeaderSubjectTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderSubjectTextView == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_to_from_layout;
      ConstraintLayout messageViewerHeaderToFromLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderToFromLayout == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_to_label;
      TextView messageViewerHeaderToLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderToLabel == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_to_text_view;
      TextView messageViewerHeaderToTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderToTextView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast of the root happens here, after
      // the children have been found.
      return new MessageViewerHeaderBinding((LinearLayout) rootView, barrier,
          messageViewerHeaderClassificationButtonsLayout, messageViewerHeaderClassificationImageView,
          messageViewerHeaderClassificationRootLayout, messageViewerHeaderFilteredTimeTextView,
          messageViewerHeaderFromLabel, messageViewerHeaderFromTextView,
          messageViewerHeaderSubjectTextView, messageViewerHeaderToFromLayout,
          messageViewerHeaderToLabel, messageViewerHeaderToTextView);
    }
    // getResourceName returns the full "package:type/name" form, for example
    // "com.telroro.client.android:id/barrier" when the barrier is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Because every public field is marked non-null, failing here means a partly filled binding is
    // never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
