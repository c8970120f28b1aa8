/*
 * Builds the navigation requests available from the account status screen. One reconfigures an
 * account and carries a long accountId. The other defers to NavGraphMainDirections for the
 * sign-in/up graph. ReconfigureAccountAction keeps the id in a map and turns it into a Bundle when
 * the navigator asks for arguments, paired with a fixed action id.
 */
package com.telroro.client.android.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphMainDirections;
import com.telroro.client.android.R;

import java.util.HashMap;

public class AccountStatusFragmentDirections {
  /**
   * Not instantiable; it offers only static factories.
   */
  private AccountStatusFragmentDirections() {
  }

  @NonNull
  public static ReconfigureAccountAction reconfigureAccountAction(long accountId) {
    return new ReconfigureAccountAction(accountId);
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphMainDirections.signInUpGraphAction();
  }

  /**
   * Mutable: setAccountId changes the id in place, and equality and the hash change with it. Do
   * not mutate an instance while it is a key in a hash-based collection.
   */
  public static class ReconfigureAccountAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ReconfigureAccountAction(long accountId) {
      this.arguments.put("accountId", accountId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ReconfigureAccountAction setAccountId(long accountId) {
      this.arguments.put("accountId", accountId);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, because the constructor puts the key. The Bundle therefore always carries
      // accountId as a long.
      if (arguments.containsKey("accountId")) {
        long accountId = (long) arguments.get("accountId");
        __result.putLong("accountId", accountId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.reconfigure_account_action;
    }

    @SuppressWarnings("unchecked")
    public long getAccountId() {
      // The constructor always stores the key, so the unboxing cast cannot hit null.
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
      ReconfigureAccountAction that = (ReconfigureAccountAction) object;
      if (arguments.containsKey("accountId") != that.arguments.containsKey("accountId")) {
        return false;
      }
      if (getAccountId() != that.getAccountId()) {
        return false;
      }
      // Every instance returns the same action id, so in practice equality comes down to the id
      // comparison above.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Mixes in the account id, then the action id. For example, accountId 5 with action id A
      // gives 31 * (31 + 5) + A = 1116 + A.
      result = 31 * result + (int)(getAccountId() ^ (getAccountId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ReconfigureAccountAction(actionId=" + getActionId() + "){"
          + "accountId=" + getAccountId()
          + "}";
    }
  }
}
