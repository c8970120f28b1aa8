/*
 * Reconfigure-account screen view switching settings visibility and provider-specific
 * authorization fields.
 */
package se.galdabex.upskido.android.views;

public interface ReconfigureAccountView extends BaseView {
    void setSettingsVisibilityAnimated(int visibility);

    void checkProvider(String provider);

    void showDefaultAuthorizeFields();

    void showOAuthAuthorizeFields();

    void showAccountsList();
}
