/*
 * Builds the navigation requests available from the manage-accounts screen: open an account's
 * status with a long accountId, add an account, or go to the sign-in/up graph through
 * NavGraphMainDirections. The add-account request carries only an action id. AccountStatusAction
 * holds the id in a map and turns it into a Bundle, under the key "accountId", only when
 * navigation asks for its arguments.
 */
package com.telroro.client.android.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphMainDirections;
import com.telroro.client.android.R;

import java.util.HashMap;

public class ManageAccountsFragmentDirections {
  /**
   * Not instantiable; it offers only static factories.
   */
  private ManageAccountsFragmentDirections() {
  }

  @NonNull
  public static AccountStatusAction accountStatusAction(long accountId) {
    return new AccountStatusAction(accountId);
  }

  @NonNull
  public static NavDirections addAccountAction() {
    // ActionOnlyNavDirections holds just the action id, and its arguments are an empty Bundle.
    return new ActionOnlyNavDirections(R.id.add_account_action);
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphMainDirections.signInUpGraphAction();
  }

  /**
   * A separate class from the same-named actions of other screens. Because equals checks getClass,
   * instances of different classes never compare equal, even with the same action id and
   * accountId.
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
      // Overwrites the single map entry and returns this, so calls can be chained before
      // navigating.
      this.arguments.put("accountId", accountId);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, because the constructor stores the key.
      if (arguments.containsKey("accountId")) {
        long accountId = (long) arguments.get("accountId");
        __result.putLong("accountId", accountId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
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
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      AccountStatusAction that = (AccountStatusAction) object;
      // Presence always matches for instances of this class, since each one starts with the key.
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
      // XOR of the high and low halves keeps both halves of a large id in the hash. For example,
      // 2^32 + 1 folds to 1 ^ 1 = 0 before the multiply.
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
