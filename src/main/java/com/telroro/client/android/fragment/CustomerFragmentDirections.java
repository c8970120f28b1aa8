/*
 * Offers a single navigation request from the customer screen: the shared sign-in/up graph action
 * from NavGraphMainDirections.
 */
package com.telroro.client.android.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphMainDirections;

public class CustomerFragmentDirections {
  private CustomerFragmentDirections() {
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphMainDirections.signInUpGraphAction();
  }
}
