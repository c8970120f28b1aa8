/*
 * Gives the message viewer screen three navigation requests. Two go to the whitelisted and
 * blacklisted address screens and carry no arguments. The third is the shared sign-in/up graph
 * action from NavGraphMainDirections.
 */
package com.telroro.client.android.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphMainDirections;
import com.telroro.client.android.R;

public class MessageViewerFragmentDirections {
  private MessageViewerFragmentDirections() {
  }

  @NonNull
  public static NavDirections whiteListedAddressesAction() {
    // Action-only, so the destination receives an empty arguments Bundle.
    return new ActionOnlyNavDirections(R.id.white_listed_addresses_action);
  }

  @NonNull
  public static NavDirections blackListedAddressesAction() {
    return new ActionOnlyNavDirections(R.id.black_listed_addresses_action);
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphMainDirections.signInUpGraphAction();
  }
}
