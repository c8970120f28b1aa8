/*
 * Callback pair reporting whether an authorization step succeeded or failed.
 */
package se.galdabex.upskido.android.listeners;

public interface OnAuthorizationRequired {
    void onAuthorizeSuccess();
    void onAuthorizeFailed();
}
