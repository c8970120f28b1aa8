/*
 * Offers a single navigation request from the blacklisted addresses screen, reusing the sign-in/up
 * graph action from NavGraphMainDirections.
 */
package com.telroro.client.android.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphMainDirections;

public class BlacklistedAddressesFragmentDirections {
  private BlacklistedAddressesFragmentDirections() {
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphMainDirections.signInUpGraphAction();
  }
}
