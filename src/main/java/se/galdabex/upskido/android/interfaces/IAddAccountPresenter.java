/*
 * Presenter contract for adding a mail account: a provider lookup by email address, Google or
 * Outlook token-based creation, an activity-driven Outlook flow, or manual server settings.
 */
package se.galdabex.upskido.android.interfaces;

import android.support.v4.app.FragmentActivity;

public interface IAddAccountPresenter extends IBasePresenter {

    void getProvider(String emailAddress);

    void createAccountByOutlook(FragmentActivity activity);

    void createAccountGoogle(String emailAddress, String authToken);

    void createAccountOutlook(String emailAddress, String authToken);

    /**
     * Manual setup passes the port as a String and encryption as a boolean flag.
     */
    void createAccountWithEmail(String emailAddress, String login, String host, String port, boolean isEncrypted,
                                String password, String protocol);

}
