package se.galdabex.upskido.android.interfaces;

import android.support.v4.app.FragmentActivity;

public interface ISignUpPresenter extends IBasePresenter {

    void getProvider(String host);

    void signUpByOutlook(FragmentActivity activity);

    void signUpGoogleAccount(String idToken, String email);

    /**
     * Outlook signup passes an authorization code, while Google signup passes an ID token.
     */
    void signUpOutlookAccount(String authCode, String email);

    void signUpWithEmail(String email, String name, String password, String hostname, boolean enableSSL,
                         String inServer, String outServer);
}
