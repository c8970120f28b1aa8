/*
 * Builds the argument-free navigation action to the sign-in/up graph; the main and sign-in/up
 * direction classes delegate here, so all three return this one action ID.
 */
package com.telroro.client.android;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class NavGraphRootDirections {
  private NavGraphRootDirections() {
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return new ActionOnlyNavDirections(R.id.sign_in_up_graph_action);
  }
}
