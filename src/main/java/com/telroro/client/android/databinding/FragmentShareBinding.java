/*
 * Binds the share screen's layout: inflate expands R.layout.fragment_share under an optional
 * parent, then bind finds the single WebView among the root's descendants and pairs it with the
 * LinearLayout root. If the WebView ID is absent, bind throws with the resource name instead of
 * returning a binding.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class FragmentShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by ID below the root, never the root itself, and non-null once bind returns.
   */
  @NonNull
  public final WebView shareWebview;

  private FragmentShareBinding(@NonNull LinearLayout rootView, @NonNull WebView shareWebview) {
    this.rootView = rootView;
    this.shareWebview = shareWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_share, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.share_webview;
      WebView shareWebview = ViewBindings.findChildViewById(rootView, id);
      if (shareWebview == null) {
        break missingId;
      }

      return new FragmentShareBinding((LinearLayout) rootView, shareWebview);
    }
    // Only reachable through the break above, so id here is always R.id.share_webview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
