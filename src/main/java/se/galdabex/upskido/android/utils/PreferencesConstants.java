/*
 * Names the preference file and the keys under which sign-up stores the user's email, password,
 * token and provider, and under which the classification set is kept.
 */
package se.galdabex.upskido.android.utils;

public class PreferencesConstants {

    public static final String USER_PREFERENCE_NAME = "se.galdabex.upskido.android.utils.user";

    public static final String USER_ID = "user_id";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_PASSWORD = "user_password";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_PROVIDER = "user_provider";
    public static final String ACTIVE_ACCOUNT_ID = "active_account_id";
    public static final String USER_AUTH = "user_auth";

    public static final String USER_CLASSIFICATIONS_TYPES = "user_classifications_types";
}
