/*
 * Offers the tutorial screen's two navigation actions: one moves on to the main graph through its
 * resource id with no arguments, and the other forwards to the sign-in/up graph's shared helper.
 */
package com.telroro.client.android.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphSignInUpDirections;
import com.telroro.client.android.R;

public class TutorialFragmentDirections {
  private TutorialFragmentDirections() {
  }

  @NonNull
  public static NavDirections mainGraphAction() {
    return new ActionOnlyNavDirections(R.id.main_graph_action);
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphSignInUpDirections.signInUpGraphAction();
  }
}
