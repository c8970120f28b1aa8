/*
 * Builds the navigation requests available from the add-account screen. One opens the account
 * status screen for a given long accountId. The other is the shared sign-in/up graph action from
 * NavGraphMainDirections. AccountStatusAction stores the id in a map and hands it to navigation as
 * a Bundle under the key "accountId", together with a fixed action id.
 */
package com.telroro.client.android.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphMainDirections;
import com.telroro.client.android.R;

import java.util.HashMap;

public class AddAccountFragmentDirections {
  /**
   * Not instantiable; it offers only static factories.
   */
  private AddAccountFragmentDirections() {
  }

  @NonNull
  public static AccountStatusAction accountStatusAction(long accountId) {
    // The private constructor forces creation through this method, so every instance starts with
    // an accountId.
    return new AccountStatusAction(accountId);
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphMainDirections.signInUpGraphAction();
  }

  /**
   * Mutable: setAccountId replaces the id in place and returns the same object for chaining, which
   * also changes its equals and hashCode.
   */
  public static class AccountStatusAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private AccountStatusAction(long accountId) {
      this.arguments.put("accountId", accountId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public AccountStatusAction setAccountId(long accountId) {
      this.arguments.put("accountId", accountId);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, since the constructor stores the key. The Bundle never lacks accountId.
      if (arguments.containsKey("accountId")) {
        long accountId = (long) arguments.get("accountId");
        __result.putLong("accountId", accountId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Constant for this class. equals still compares it, but two instances of this class can
      // differ only in accountId.
      return R.id.account_status_action;
    }

    @SuppressWarnings("unchecked")
    public long getAccountId() {
      return (long) arguments.get("accountId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // getClass rather than instanceof, so an instance never equals a same-named action class
      // from another screen's directions, even with equal values.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      AccountStatusAction that = (AccountStatusAction) object;
      if (arguments.containsKey("accountId") != that.arguments.containsKey("accountId")) {
        return false;
      }
      if (getAccountId() != that.getAccountId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For example, accountId 2 gives 31 + 2 = 33 after the first step, then 31 * 33 + actionId.
      result = 31 * result + (int)(getAccountId() ^ (getAccountId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "AccountStatusAction(actionId=" + getActionId() + "){"
          + "accountId=" + getAccountId()
          + "}";
    }
  }
}
