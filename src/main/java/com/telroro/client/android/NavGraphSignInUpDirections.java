/*
 * Lets code inside the sign-in/up graph trigger the same sign-in/up action, delegating to the root
 * graph's factory for its ID.
 */
package com.telroro.client.android;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

public class NavGraphSignInUpDirections {
  private NavGraphSignInUpDirections() {
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphRootDirections.signInUpGraphAction();
  }
}
