/*
 * Exposes the settings screen's outgoing navigation actions. Three of them carry no arguments and
 * wrap a single resource id in ActionOnlyNavDirections; the sign-in/up action is taken from the
 * main graph's shared helper, so every screen reaching that flow uses the same action.
 */
package com.telroro.client.android.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphMainDirections;
import com.telroro.client.android.R;

public class SettingsFragmentDirections {
  private SettingsFragmentDirections() {
  }

  @NonNull
  public static NavDirections blackListedAddessesAction() {
    // Each call returns a new argument-free action whose getArguments result is empty.
    return new ActionOnlyNavDirections(R.id.black_listed_addesses_action);
  }

  @NonNull
  public static NavDirections whiteListedAddessesAction() {
    return new ActionOnlyNavDirections(R.id.white_listed_addesses_action);
  }

  @NonNull
  public static NavDirections manageAccountsAction() {
    return new ActionOnlyNavDirections(R.id.manage_accounts_action);
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphMainDirections.signInUpGraphAction();
  }
}
