/*
 * Holds typed references to one messages tab: a no-messages TextView, a RecyclerView and a
 * SwipeRefreshLayout under a LinearLayout root. Both inflate overloads end in bind. bind looks up
 * the three ids in order and builds the object only when all are present; otherwise it throws with
 * the first missing id's resource name.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class FragmentMessagesTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messagesTabNoMessagesTextView;

  @NonNull
  public final RecyclerView messagesTabRecyclerView;

  @NonNull
  public final SwipeRefreshLayout messagesTabSwipeRefreshLayout;

  private FragmentMessagesTabBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messagesTabNoMessagesTextView,
      @NonNull RecyclerView messagesTabRecyclerView,
      @NonNull SwipeRefreshLayout messagesTabSwipeRefreshLayout) {
    this.rootView = rootView;
    this.messagesTabNoMessagesTextView = messagesTabNoMessagesTextView;
    this.messagesTabRecyclerView = messagesTabRecyclerView;
    this.messagesTabSwipeRefreshLayout = messagesTabSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. Attaching is manual and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_messages_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesTabBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.messages_tab_no_messages_text_view;
      TextView messagesTabNoMessagesTextView = ViewBindings.findChildViewById(rootView, id);
      if (messagesTabNoMessagesTextView == null) {
        break missingId;
      }

      id = R.id.messages_tab_recycler_view;
      RecyclerView messagesTabRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (messagesTabRecyclerView == null) {
        break missingId;
      }

      id = R.id.messages_tab_swipe_refresh_layout;
      SwipeRefreshLayout messagesTabSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesTabSwipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new FragmentMessagesTabBinding((LinearLayout) rootView,
          messagesTabNoMessagesTextView, messagesTabRecyclerView, messagesTabSwipeRefreshLayout);
    }
    // Only a break reaches this point, so id is the failed lookup. If the text view is found but
    // the recycler view is not, the message names messages_tab_recycler_view and the swipe layout
    // is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
