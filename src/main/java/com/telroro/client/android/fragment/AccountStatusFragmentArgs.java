/*
 * Carries a single required long argument, accountId, between a Bundle or SavedStateHandle and
 * typed code. fromBundle and fromSavedStateHandle copy the key into a private map and throw
 * IllegalArgumentException when it is absent. toBundle and toSavedStateHandle write it back under
 * the same key. Builder fills its own map, from a fresh id or by copying an existing instance, and
 * build copies that map into a new instance.
 */
package com.telroro.client.android.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AccountStatusFragmentArgs implements NavArgs {
  /**
   * Maps the argument name to a boxed Long. Every path that creates an instance puts accountId or
   * throws first, so getAccountId's unboxing always finds a value.
   */
  private final HashMap arguments = new HashMap();

  private AccountStatusFragmentArgs() {
  }

  private AccountStatusFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AccountStatusFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AccountStatusFragmentArgs __result = new AccountStatusFragmentArgs();
    // Sets the class loader before anything is read, so values unparcelled from the bundle resolve
    // against this app's classes.
    bundle.setClassLoader(AccountStatusFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("accountId")) {
      long accountId;
      // If the key exists but holds a value that is not a long, Bundle.getLong returns 0 instead
      // of throwing.
      accountId = bundle.getLong("accountId");
      __result.arguments.put("accountId", accountId);
    } else {
      throw new IllegalArgumentException("Required argument \"accountId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static AccountStatusFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    AccountStatusFragmentArgs __result = new AccountStatusFragmentArgs();
    if (savedStateHandle.contains("accountId")) {
      long accountId;
      // get returns a Long that is unboxed on assignment, so a key that is present but holds null
      // throws NullPointerException here.
      accountId = savedStateHandle.<Long>get("accountId");
      __result.arguments.put("accountId", accountId);
    } else {
      throw new IllegalArgumentException("Required argument \"accountId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getAccountId() {
    return (long) arguments.get("accountId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("accountId")) {
      long accountId = (long) arguments.get("accountId");
      __result.putLong("accountId", accountId);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("accountId")) {
      long accountId = (long) arguments.get("accountId");
      __result.set("accountId", accountId);
    }
    return __result;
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
    AccountStatusFragmentArgs that = (AccountStatusFragmentArgs) object;
    if (arguments.containsKey("accountId") != that.arguments.containsKey("accountId")) {
      return false;
    }
    // The presence check above always passes for instances built by this class, so getAccountId
    // cannot fail here.
    if (getAccountId() != that.getAccountId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the 64-bit id into 32 bits by XORing its high and low halves, the same way
    // Long.hashCode does. For example, id 1 gives 31 * 1 + 1 = 32.
    result = 31 * result + (int)(getAccountId() ^ (getAccountId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "AccountStatusFragmentArgs{"
        + "accountId=" + getAccountId()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(long accountId) {
      // Seeds accountId right away, so build never yields an instance without it.
      this.arguments.put("accountId", accountId);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull AccountStatusFragmentArgs original) {
      // Copies the entries, so a later setAccountId on this builder leaves the original instance
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public AccountStatusFragmentArgs build() {
      // The constructor copies the map again, so using the builder after build does not alter
      // instances already built.
      AccountStatusFragmentArgs result = new AccountStatusFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setAccountId(long accountId) {
      this.arguments.put("accountId", accountId);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public long getAccountId() {
      return (long) arguments.get("accountId");
    }
  }
}
