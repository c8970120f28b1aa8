/*
 * Binds the messages_list_item layout, whose LinearLayout root holds a progress bar layout and two
 * included sub-layouts. Rather than raw views, the included parts are exposed as
 * MessagesListMessageBinding and MessagesListSectionBinding. Each is built by passing the found
 * child to that class's bind, so a single call binds the whole item.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class MessagesListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout messagesListItemProgressBarLayout;

  /**
   * Wraps the included message row; its own bind has already checked every one of its children.
   */
  @NonNull
  public final MessagesListMessageBinding messagesListMessage;

  @NonNull
  public final MessagesListSectionBinding messagesListSection;

  private MessagesListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout messagesListItemProgressBarLayout,
      @NonNull MessagesListMessageBinding messagesListMessage,
      @NonNull MessagesListSectionBinding messagesListSection) {
    this.rootView = rootView;
    this.messagesListItemProgressBarLayout = messagesListItemProgressBarLayout;
    this.messagesListMessage = messagesListMessage;
    this.messagesListSection = messagesListSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.messages_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagesListItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Lookups run in the order progress bar layout, message, section; the first one absent ends
    // the block, with id naming it.
    missingId: {
      id = R.id.messages_list_item_progress_bar_layout;
      LinearLayout messagesListItemProgressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesListItemProgressBarLayout == null) {
        break missingId;
      }

      id = R.id.messages_list_message;
      View messagesListMessage = ViewBindings.findChildViewById(rootView, id);
      if (messagesListMessage == null) {
        break missingId;
      }
      // The nested bind can throw its own NullPointerException naming a child of the message row,
      // and in that case the section is never looked up.
      MessagesListMessageBinding binding_messagesListMessage = MessagesListMessageBinding.bind(messagesListMessage);

      id = R.id.messages_list_section;
      View messagesListSection = ViewBindings.findChildViewById(rootView, id);
      if (messagesListSection == null) {
        break missingId;
      }
      // Likewise, a missing title inside the section is reported by MessagesListSectionBinding,
      // not by this method.
      MessagesListSectionBinding binding_messagesListSection = MessagesListSectionBinding.bind(messagesListSection);

      return new MessagesListItemBinding((LinearLayout) rootView,
          messagesListItemProgressBarLayout, binding_messagesListMessage,
          binding_messagesListSection);
    }
    // Reached only through a break, so id is the outer view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
