package se.galdabex.upskido.android.interfaces;

import android.support.v4.app.FragmentActivity;

public interface ISignUpPresenter extends IBasePresenter {

    void getProvider(String email);

    void signUpByOutlook(FragmentActivity activity);

    void signUpGoogleAccount(String accountName, String token);

    /**
     * Outlook signup passes the address and the Live refresh token, while Google signup passes the
     * account name and a Google auth token.
     */
    void signUpOutlookAccount(String email, String token);

    void signUpWithEmail(String email, String login, String host, String port, boolean encryption,
                         String password, String protocol);
}
