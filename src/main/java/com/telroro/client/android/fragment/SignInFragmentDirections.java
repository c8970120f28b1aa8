/*
 * Lists the sign-in screen's outgoing navigation actions. Four wrap a resource id in
 * ActionOnlyNavDirections and carry no arguments, covering the main graph, sign-up, tutorial and
 * not-activated destinations. signInUpGraphAction comes from the sign-in/up graph's own helper
 * instead of the main graph's.
 */
package com.telroro.client.android.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphSignInUpDirections;
import com.telroro.client.android.R;

public class SignInFragmentDirections {
  private SignInFragmentDirections() {
  }

  @NonNull
  public static NavDirections mainGraphAction() {
    return new ActionOnlyNavDirections(R.id.main_graph_action);
  }

  @NonNull
  public static NavDirections signUpAction() {
    return new ActionOnlyNavDirections(R.id.sign_up_action);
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
    // Reuses the graph-level action so this screen and its sibling screens share one definition.
    return NavGraphSignInUpDirections.signInUpGraphAction();
  }
}
