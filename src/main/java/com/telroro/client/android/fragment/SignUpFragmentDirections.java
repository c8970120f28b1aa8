/*
 * Lists the sign-up screen's outgoing navigation actions. Each one either wraps a resource id in
 * an argument-free ActionOnlyNavDirections or forwards to the sign-in/up graph's shared helper.
 * The tutorial and not-activated ids are the same resource constants the sign-in screen uses.
 */
package com.telroro.client.android.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphSignInUpDirections;
import com.telroro.client.android.R;

public class SignUpFragmentDirections {
  private SignUpFragmentDirections() {
  }

  @NonNull
  public static NavDirections signInAction() {
    return new ActionOnlyNavDirections(R.id.sign_in_action);
  }

  @NonNull
  public static NavDirections tutorialAction() {
    return new ActionOnlyNavDirections(R.id.tutorial_action);
  }

  @NonNull
  public static NavDirections notActivatedAction() {
    return new ActionOnlyNavDirections(R.id.not_activated_action);
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphSignInUpDirections.signInUpGraphAction();
  }
}
