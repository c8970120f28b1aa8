/*
 * Gives code in the main graph the sign-in/sign-up action by delegating to the root graph's
 * factory, so it shares that action ID.
 */
package com.telroro.client.android;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

public class NavGraphMainDirections {
  private NavGraphMainDirections() {
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphRootDirections.signInUpGraphAction();
  }
}
