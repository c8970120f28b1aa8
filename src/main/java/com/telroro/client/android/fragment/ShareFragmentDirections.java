/*
 * Exposes the share screen's one navigation action, forwarding to the main graph's shared
 * sign-in/up helper.
 */
package com.telroro.client.android.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphMainDirections;

public class ShareFragmentDirections {
  private ShareFragmentDirections() {
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphMainDirections.signInUpGraphAction();
  }
}
