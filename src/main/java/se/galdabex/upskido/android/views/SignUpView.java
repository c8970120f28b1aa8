/*
 * Sign-up screen view switching authorization fields by provider and moving on to messages.
 */
package se.galdabex.upskido.android.views;

public interface SignUpView extends BaseView {
    void showDefaultAuthorizeFields();

    void showOAuthAuthorizeFields();

    void startMessageActivity();

    void setSettingsVisibilityAnimated(int visibility);

    void checkProvider(String provider);
}
