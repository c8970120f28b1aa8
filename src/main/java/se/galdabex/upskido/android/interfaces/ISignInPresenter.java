/*
 * Presenter contract for signing in with user name and password, a parameterless login attempt, a
 * Google sign-in result, or an Outlook flow that needs an activity.
 */
package se.galdabex.upskido.android.interfaces;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public interface ISignInPresenter extends IBasePresenter {

    void login(String userName, String password);

    void tryLogin();

    void loginGoogleAccount(GoogleSignInResult result);

    void signUpByOutlook(FragmentActivity activity);
}
