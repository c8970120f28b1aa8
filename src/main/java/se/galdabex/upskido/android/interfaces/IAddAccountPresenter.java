package se.galdabex.upskido.android.interfaces;

import android.support.v4.app.FragmentActivity;

/**
 * Each create method is a separate path: Google, Outlook sign-in, or explicit email with server
 * settings.
 */
public interface IAddAccountPresenter extends IBasePresenter {

    void getProvider(String host);

    void createAccountByOutlook(FragmentActivity activity);

    void createAccountGoogle(String email, String name);

    void createAccountOutlook(String email, String name);

    void createAccountWithEmail(String email, String name, String password, String hostname, boolean enableSSL,
                                String inServer, String outServer);

}
