package se.galdabex.upskido.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * All keys written by this class live in the single preferences file named by KEY_GET_USER.
 */
public class UserPreferences {

    /**
     * Name of the user SharedPreferences file.
     */
    private static final String KEY_GET_USER = "se.galdabex.upskido.android.utils.user";

    /**
     * Saving string data in SharedPreference
     * @param context
     * @param key
     * @param data
     */
    public static void setStringPreference(Context context, String key, String data){
        // A null context or null data returns without writing; apply() updates memory at once and
        // writes to disk asynchronously.
        if (context==null||data==null) return;
        final SharedPreferences settings = context.getSharedPreferences(KEY_GET_USER, Context.MODE_PRIVATE);
        settings.edit().putString(key, data).apply();
    }

    /**
     * Get string from login SharedPreference
     * @param context
     * @param key
     */
    public static String getStringLoginPreference(Context context , String key) {
        // Returns "" both for a null context and for a missing key, so callers cannot tell absent
        // from stored-empty.
        return context != null ? context.getSharedPreferences(KEY_GET_USER, Context.MODE_PRIVATE).
                getString(key,"") : "";
    }

    /**
     * Put user classifications data
     * @param context
     * @param data
     */
    public static void setUserClassificationsPreferences(Context context, String key,
                                                         Set<String> data) {
        final SharedPreferences settings = context.getSharedPreferences(KEY_GET_USER, Context.MODE_PRIVATE);
        settings.edit().putStringSet(key,data).apply();
    }

    /**
     * Get user classifications data
     * @param context
     * @return set of classifications
     */
    public static Set<String> getUserClassificationsPreferences(Context context, String key) {
        // Never returns null: a null context or missing key yields a new empty set.
        return context != null ? context.getSharedPreferences(KEY_GET_USER, Context.MODE_PRIVATE).
                getStringSet(key, new HashSet<>()) : new HashSet<>();
    }

    /**
     * Clear some preference data
     *
     * @param context Context
     * @param prefName Key string
     */
    private static void clearPreference(Context context, String prefName) {
        final SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Clears every key in the named file, not a single entry.
        settings.edit().clear().apply();
    }

    /**
     * Clear all user data
     * @param context Context
     */
    public static void clearAllUserPrefData(Context context) {
        // A null context is a no-op.
        if (context == null) return;
        clearPreference(context, KEY_GET_USER);
    }
}
