/*
 * Builds the navigation requests available from the messages screen. Viewing a message, the
 * customer screen and managing accounts are action-only. Opening an account's status carries a
 * long accountId. Signing in or up defers to NavGraphMainDirections. Each factory returns a new
 * object, so the caller may adjust AccountStatusAction's id before passing it to navigation.
 */
package com.telroro.client.android.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telroro.client.android.NavGraphMainDirections;
import com.telroro.client.android.R;

import java.util.HashMap;

public class MessagesFragmentDirections {
  /**
   * Not instantiable; it offers only static factories.
   */
  private MessagesFragmentDirections() {
  }

  @NonNull
  public static NavDirections viewMessageAction() {
    // No arguments are passed. The message to view is not part of this request.
    return new ActionOnlyNavDirections(R.id.view_message_action);
  }

  @NonNull
  public static NavDirections customerAction() {
    return new ActionOnlyNavDirections(R.id.customer_action);
  }

  @NonNull
  public static AccountStatusAction accountStatusAction(long accountId) {
    // The only request from this screen that carries data; the id is stored and later written as a
    // long.
    return new AccountStatusAction(accountId);
  }

  @NonNull
  public static NavDirections manageAccountsAction() {
    return new ActionOnlyNavDirections(R.id.manage_accounts_action);
  }

  @NonNull
  public static NavDirections signInUpGraphAction() {
    return NavGraphMainDirections.signInUpGraphAction();
  }

  /**
   * Same shape as the account status actions of other screens, but a distinct class, so equals,
   * which uses getClass, never matches those.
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
      // Replaces the stored id and returns this for chaining. Equality and hash follow the new
      // value.
      this.arguments.put("accountId", accountId);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, since the constructor stores the key, so the Bundle always holds accountId.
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
      // The cast unboxes the stored Long; it cannot be null because every instance starts with the
      // key.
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
      if (arguments.containsKey("accountId") != that.arguments.containsKey("accountId")) {
        return false;
      }
      if (getAccountId() != that.getAccountId()) {
        return false;
      }
      // Constant for this class, so after the class check equality depends only on accountId.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For example, accountId 10 gives 31 + 10 = 41, then 41 * 31 + actionId = 1271 + actionId.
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
