/*
 * Gives typed navigation actions leaving the reconfigure-account screen. accountStatusAction wraps
 * an accountId in an AccountStatusAction, which puts it into a Bundle under "accountId" and names
 * its destination through R.id.account_status_action. signInUpGraphAction only forwards to the
 * main graph's shared helper.
 */
package com.telroro.client.android.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphMainDirections;
import com.telroro.client.android.R;

import java.util.HashMap;

public class ReconfigureAccountFragmentDirections {
  private ReconfigureAccountFragmentDirections() {
  }

  @NonNull
  public static AccountStatusAction accountStatusAction(long accountId) {
    return new AccountStatusAction(accountId);
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphMainDirections.signInUpGraphAction();
  }

  public static class AccountStatusAction implements NavDirections {
    /**
     * Holds the single "accountId" entry; the constructor always sets it, so getAccountId never
     * unboxes a null.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private AccountStatusAction(long accountId) {
      this.arguments.put("accountId", accountId);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public AccountStatusAction setAccountId(long accountId) {
      // Mutates this action in place and returns it, so calls can chain before the action is
      // passed to navigation.
      this.arguments.put("accountId", accountId);
      return this;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The Bundle carries only this key; the receiving screen's argument parser reads it back
      // with getLong.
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
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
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
      // Two actions match only when both the argument and the constant target id agree.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int hashCode() {
      int result = 1;
      result = 31 * result + (int)(getAccountId() ^ (getAccountId() >>> 32));
      // The id hash is mixed first and then the action id: for accountId 5 this is (31 + 5) * 31 +
      // actionId, which is 1116 + actionId.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String toString() {
      return "AccountStatusAction(actionId=" + getActionId() + "){"
          + "accountId=" + getAccountId()
          + "}";
    }
  }
}
