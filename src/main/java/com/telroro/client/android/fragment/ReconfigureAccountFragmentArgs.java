/*
 * Carries the single required long argument "accountId" for the account-reconfiguration screen and
 * converts it between a Bundle, a SavedStateHandle and a typed object. The two static factories
 * read the key and throw if it is absent, so an instance reached through them or through the
 * Builder always holds a value. toBundle and toSavedStateHandle write the same key back, letting
 * the argument survive round trips. Equality, hashing and text all go through getAccountId.
 */
package com.telroro.client.android.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("all")
public class ReconfigureAccountFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name; the value is stored boxed as a Long and unboxed by the casts in the
     * getters.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ReconfigureAccountFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private ReconfigureAccountFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static ReconfigureAccountFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ReconfigureAccountFragmentArgs __result = new ReconfigureAccountFragmentArgs();
        // Applies the class's own loader before any value is read; a long needs no custom class,
        // but the lookup order stays the same for any key.
        bundle.setClassLoader(ReconfigureAccountFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("accountId")) {
            long accountId;
            accountId = bundle.getLong("accountId");
            __result.arguments.put("accountId", accountId);
        } else {
            // There is no default value, so a missing key fails fast here rather than later in
            // getAccountId, where unboxing a null would throw NullPointerException.
            throw new IllegalArgumentException("Required argument \"accountId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static ReconfigureAccountFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        ReconfigureAccountFragmentArgs __result = new ReconfigureAccountFragmentArgs();
        if (savedStateHandle.contains("accountId")) {
            long accountId;
            // The generic get result is unboxed into a long, so a stored null throws
            // NullPointerException and a non-Long value throws ClassCastException.
            accountId = savedStateHandle.get("accountId");
            __result.arguments.put("accountId", accountId);
        } else {
            throw new IllegalArgumentException("Required argument \"accountId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getAccountId() {
        // Relies on the key being present, which both factories and Builder(long) guarantee; a
        // missing entry would unbox null and throw.
        return (long) arguments.get("accountId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The presence check keeps the output Bundle empty rather than failing if the map lacks
        // the key.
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
    @SuppressWarnings({"unchecked", "deprecation"})
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ReconfigureAccountFragmentArgs that = (ReconfigureAccountFragmentArgs) object;
        // Compares presence first so two instances differ when only one holds the key; the value
        // comparison follows only after that.
        if (arguments.containsKey("accountId") != that.arguments.containsKey("accountId")) {
            return false;
        }
        if (getAccountId() != that.getAccountId()) {
            return false;
        }
        return true;
    }

    @Override
    @SuppressWarnings({"unchecked", "deprecation"})
    public int hashCode() {
        int result = 1;
        // Folds the 64-bit id into 32 bits the way Long.hashCode does: for accountId 5 the result
        // is 31 + 5 = 36, and for -1 the halves cancel to 0, giving 31.
        result = 31 * result + (int)(getAccountId() ^ (getAccountId() >>> 32));
        return result;
    }

    @Override
    @SuppressWarnings({"unchecked", "deprecation"})
    public String toString() {
        return "ReconfigureAccountFragmentArgs{"
                + "accountId=" + getAccountId()
                + "}";
    }

    /**
     * Lets callers build or copy the arguments before navigation; build copies the map, so a later
     * setter call does not change an instance that was already built.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(long accountId) {
            this.arguments.put("accountId", accountId);
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull ReconfigureAccountFragmentArgs original) {
            // Copies every entry, so the builder starts with the original's accountId and can
            // override it with setAccountId.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ReconfigureAccountFragmentArgs build() {
            ReconfigureAccountFragmentArgs result = new ReconfigureAccountFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setAccountId(long accountId) {
            this.arguments.put("accountId", accountId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public long getAccountId() {
            return (long) arguments.get("accountId");
        }
    }
}
