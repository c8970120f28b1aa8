/*
 * Holds typed references to the message viewer layout: a NestedWebView, a header AppBarLayout with
 * its own nested header binding, a NestedScrollView, and an unlock card with a button and an
 * image, all under a RelativeLayout root. The inflate overloads funnel into bind. bind makes seven
 * lookups in a fixed order and builds the header binding from the view found for its id. It
 * constructs the object only when all seven succeed, and otherwise throws naming the first id that
 * was not found.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.telroro.client.android.R;
import com.telroro.client.android.util.NestedWebView;

public final class FragmentMessageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NestedWebView messageViewerContentWebView;

  @NonNull
  public final AppBarLayout messageViewerHeaderAppBarLayout;

  /**
   * Unlike the other fields this is a binding object, not a view. It wraps the view found under
   * message_viewer_header_binding, and the header's own children are reached through it.
   */
  @NonNull
  public final MessageViewerHeaderBinding messageViewerHeaderBinding;

  @NonNull
  public final NestedScrollView messageViewerNestedScrollView;

  @NonNull
  public final MaterialButton messageViewerUnlockButton;

  @NonNull
  public final MaterialCardView messageViewerUnlockCardView;

  @NonNull
  public final ImageView messageViewerUnlockImageView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentMessageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull NestedWebView messageViewerContentWebView,
      @NonNull AppBarLayout messageViewerHeaderAppBarLayout,
      @NonNull MessageViewerHeaderBinding messageViewerHeaderBinding,
      @NonNull NestedScrollView messageViewerNestedScrollView,
      @NonNull MaterialButton messageViewerUnlockButton,
      @NonNull MaterialCardView messageViewerUnlockCardView,
      @NonNull ImageView messageViewerUnlockImageView) {
    this.rootView = rootView;
    this.messageViewerContentWebView = messageViewerContentWebView;
    this.messageViewerHeaderAppBarLayout = messageViewerHeaderAppBarLayout;
    this.messageViewerHeaderBinding = messageViewerHeaderBinding;
    this.messageViewerNestedScrollView = messageViewerNestedScrollView;
    this.messageViewerUnlockButton = messageViewerUnlockButton;
    this.messageViewerUnlockCardView = messageViewerUnlockCardView;
    this.messageViewerUnlockImageView = messageViewerUnlockImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while attaching stays manual. Attaching requires a non-null
    // parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_message_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageViewerBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.message_viewer_content_web_view;
      NestedWebView messageViewerContentWebView = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerContentWebView == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_app_bar_layout;
      AppBarLayout messageViewerHeaderAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderAppBarLayout == null) {
        break missingId;
      }

      id = R.id.message_viewer_header_binding;
      View messageViewerHeaderBinding = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerHeaderBinding == null) {
        break missingId;
      }
      // The found view is handed to the header binding's own bind. Only its absence under this
      // root is reported here, and anything that inner bind throws passes straight out without
      // reaching the missing-id message below.
      MessageViewerHeaderBinding binding_messageViewerHeaderBinding = MessageViewerHeaderBinding.bind(messageViewerHeaderBinding);

      id = R.id.message_viewer_nested_scroll_view;
      NestedScrollView messageViewerNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerNestedScrollView == null) {
        break missingId;
      }

      id = R.id.message_viewer_unlock_button;
      MaterialButton messageViewerUnlockButton = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerUnlockButton == null) {
        break missingId;
      }

      id = R.id.message_viewer_unlock_card_view;
      MaterialCardView messageViewerUnlockCardView = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerUnlockCardView == null) {
        break missingId;
      }

      id = R.id.message_viewer_unlock_image_view;
      ImageView messageViewerUnlockImageView = ViewBindings.findChildViewById(rootView, id);
      if (messageViewerUnlockImageView == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout; otherwise
      // ClassCastException is thrown here.
      return new FragmentMessageViewerBinding((RelativeLayout) rootView, messageViewerContentWebView,
          messageViewerHeaderAppBarLayout, binding_messageViewerHeaderBinding,
          messageViewerNestedScrollView, messageViewerUnlockButton, messageViewerUnlockCardView,
          messageViewerUnlockImageView);
    }
    // Only a break reaches this point, so id is the first failed lookup. For example, if only the
    // unlock image view is missing, the six earlier lookups succeed and the message names
    // message_viewer_unlock_image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
