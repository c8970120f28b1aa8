/*
 * String constants for signup, login and account states, including the values sent as the Android
 * state for provider, create and reconfigure flows.
 */
package se.galdabex.upskido.android.utils;

public class StateConstants {
    public static final String SIGNUP = "signup";
    public static final String LOGIN = "login";
    public static final String PROVIDER_STATE = "signup-android";
    public static final String STATE_CREATE_ACCOUNT = "create-account-android";
    public static final String STATE_RECONFIGURE_ACCOUNT = "save-account-android";
}
