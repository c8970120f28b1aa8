/*
 * Binds the messages_list_section layout, a LinearLayout root with a single title text view, used
 * on its own or nested in MessagesListItemBinding. With only one child to find, bind checks it
 * directly instead of going through a labeled block.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class MessagesListSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messagesListSectionTitleTextView;

  private MessagesListSectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messagesListSectionTitleTextView) {
    this.rootView = rootView;
    this.messagesListSectionTitleTextView = messagesListSectionTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagesListSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagesListSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflate returning the new root for bind; when attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.messages_list_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagesListSectionBinding bind(@NonNull View rootView) {
    int id = R.id.messages_list_section_title_text_view;
    TextView messagesListSectionTitleTextView = ViewBindings.findChildViewById(rootView, id);
    // A missing title throws with the id's full resource name, in the same message form the other
    // bindings use.
    if (messagesListSectionTitleTextView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new MessagesListSectionBinding((LinearLayout) rootView, messagesListSectionTitleTextView);
  }
}
