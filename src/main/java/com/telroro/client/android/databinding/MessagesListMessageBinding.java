/*
 * Binds the messages_list_message layout: a RelativeLayout root with the row, info and
 * classification layouts, plus the sender, subject and time text views for one message in a list.
 * Both inflate methods end in bind, which finds eight required children by id in field order. It
 * builds the binding only when all are present; otherwise it throws a NullPointerException naming
 * the first absent id. MessagesListItemBinding also calls bind directly on an already inflated
 * child of its own layout, so this class is used both on its own and nested.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class MessagesListMessageBinding implements ViewBinding {
  /**
   * Unlike the layouts that contain it, this root is a RelativeLayout, so getRoot returns that
   * type and bind casts to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout messagesListMessageClassificationButtonsLayout;

  @NonNull
  public final ImageView messagesListMessageClassificationImageView;

  @NonNull
  public final RelativeLayout messagesListMessageClassificationRootLayout;

  @NonNull
  public final RelativeLayout messagesListMessageInfoLayout;

  @NonNull
  public final RelativeLayout messagesListMessageRowLayout;

  @NonNull
  public final TextView messagesListMessageSenderTextView;

  @NonNull
  public final TextView messagesListMessageSubjectTextView;

  @NonNull
  public final TextView messagesListMessageTimeTextView;

  /**
   * Private and called only from bind, after every lookup has succeeded, so no argument is null.
   */
  private MessagesListMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout messagesListMessageClassificationButtonsLayout,
      @NonNull ImageView messagesListMessageClassificationImageView,
      @NonNull RelativeLayout messagesListMessageClassificationRootLayout,
      @NonNull RelativeLayout messagesListMessageInfoLayout,
      @NonNull RelativeLayout messagesListMessageRowLayout,
      @NonNull TextView messagesListMessageSenderTextView,
      @NonNull TextView messagesListMessageSubjectTextView,
      @NonNull TextView messagesListMessageTimeTextView) {
    this.rootView = rootView;
    this.messagesListMessageClassificationButtonsLayout = messagesListMessageClassificationButtonsLayout;
    this.messagesListMessageClassificationImageView = messagesListMessageClassificationImageView;
    this.messagesListMessageClassificationRootLayout = messagesListMessageClassificationRootLayout;
    this.messagesListMessageInfoLayout = messagesListMessageInfoLayout;
    this.messagesListMessageRowLayout = messagesListMessageRowLayout;
    this.messagesListMessageSenderTextView = messagesListMessageSenderTextView;
    this.messagesListMessageSubjectTextView = messagesListMessageSubjectTextView;
    this.messagesListMessageTimeTextView = messagesListMessageTimeTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is neither attached nor given layout params from a container.
   */
  @NonNull
  public static MessagesListMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent but attachToRoot false, so it returns the inflated root, which bind
   * needs; attaching is done afterwards with addView, which requires a non-null parent when
   * attachToParent is true.
   */
  @NonNull
  public static MessagesListMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.messages_list_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When MessagesListItemBinding calls this, rootView is the child it found by id rather than a
   * freshly inflated root, and an exception for a missing id here propagates out of that outer
   * bind.
   */
  @NonNull
  public static MessagesListMessageBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // id is assigned before each lookup so that after a break it names the view that was not
    // found; when several are missing, only the earliest in this order is reported.
    missingId: {
      id = R.id.messages_list_message_classification_buttons_layout;
      // findChildViewById looks through the root's children and their descendants and returns null
      // when nothing matches; a match of another class fails with ClassCastException at this
      // assignment.
      RelativeLayout messagesListMessageClassificationButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesListMessageClassificationButtonsLayout == null) {
        break missingId;
      }

      id = R.id.messages_list_message_classification_image_view;
      ImageView messagesListMessageClassificationImageView = ViewBindings.findChildViewById(rootView, id);
      if (messagesListMessageClassificationImageView == null) {
        break missingId;
      }

      id = R.id.messages_list_message_classification_root_layout;
      RelativeLayout messagesListMessageClassificationRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesListMessageClassificationRootLayout == null) {
        break missingId;
      }

      id = R.id.messages_list_message_info_layout;
      RelativeLayout messagesListMessageInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesListMessageInfoLayout == null) {
        break missingId;
      }

      id = R.id.messages_list_message_row_layout;
      RelativeLayout messagesListMessageRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesListMessageRowLayout == null) {
        break missingId;
      }

      id = R.id.messages_list_message_sender_text_view;
      TextView messagesListMessageSenderTextView = ViewBindings.findChildViewById(rootView, id);
      if (messagesListMessageSenderTextView == null) {
        break missingId;
      }

      id = R.id.messages_list_message_subject_text_view;
      TextView messagesListMessageSubjectTextView = ViewBindings.findChildViewById(rootView, id);
      if (messagesListMessageSubjectTextView == null) {
        break missingId;
      }

      id = R.id.messages_list_message_time_text_view;
      TextView messagesListMessageTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (messagesListMessageTimeTextView == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if rootView has another type, and it
      // runs only after all eight children were found.
      return new MessagesListMessageBinding((RelativeLayout) rootView,
          messagesListMessageClassificationButtonsLayout,
          messagesListMessageClassificationImageView,
          messagesListMessageClassificationRootLayout, messagesListMessageInfoLayout,
          messagesListMessageRowLayout, messagesListMessageSenderTextView,
          messagesListMessageSubjectTextView, messagesListMessageTimeTextView);
    }
    // For example, a missing time view yields "Missing required view with ID:
    // com.telroro.client.android:id/messages_list_message_time_text_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
