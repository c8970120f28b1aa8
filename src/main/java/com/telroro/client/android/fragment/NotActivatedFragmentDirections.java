/*
 * Builds the navigation requests available from the not-activated screen. Two are action-only:
 * sign in and tutorial. The sign-in/up graph action comes from NavGraphSignInUpDirections, not
 * from the main graph.
 */
package com.telroro.client.android.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphSignInUpDirections;
import com.telroro.client.android.R;

public class NotActivatedFragmentDirections {
  private NotActivatedFragmentDirections() {
  }

  @NonNull
  public static NavDirections signInAction() {
    // Action-only, so the destination receives an empty arguments Bundle.
    return new ActionOnlyNavDirections(R.id.sign_in_action);
  }

  @NonNull
  public static NavDirections tutorialAction() {
    return new ActionOnlyNavDirections(R.id.tutorial_action);
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphSignInUpDirections.signInUpGraphAction();
  }
}
