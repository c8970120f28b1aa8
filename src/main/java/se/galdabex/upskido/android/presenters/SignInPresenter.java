/*
 * Signs a user in by one of three routes: email and password, a Google Sign-In result, or a Live
 * SDK sign-in, each ending in a backend login use case. On success each route stores "user_email"
 * plus the password or token it used, and the OAuth routes also store "user_provider". Each route
 * then opens the message screen. tryLogin instead calls authorize with this presenter as listener,
 * and onAuthorizeSuccess opens the message screen directly. onDestroy unsubscribes all three use
 * cases.
 */
package se.galdabex.upskido.android.presenters;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;
import com.microsoft.live.LiveStatus;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.TelroRoApplication;
import se.galdabex.upskido.android.interactors.LoginByGoogleUseCase;
import se.galdabex.upskido.android.interactors.LoginByOutlookUseCase;
import se.galdabex.upskido.android.interactors.LoginUseCase;
import se.galdabex.upskido.android.interfaces.ISignInPresenter;
import se.galdabex.upskido.android.listeners.OnAuthorizationRequired;
import se.galdabex.upskido.android.models.LoginResponse;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.views.SignInView;

public class SignInPresenter extends BasePresenter<SignInView> implements ISignInPresenter, OnAuthorizationRequired {

    private final static String TAG = SignInPresenter.class.getSimpleName();

    private LoginUseCase loginUseCase;
    private LoginByGoogleUseCase loginByGoogleUseCase;
    private LoginByOutlookUseCase loginByOutlookUseCase;

    public SignInPresenter(SignInView view) {
        setView(view);
        loginUseCase = new LoginUseCase();
        loginByGoogleUseCase = new LoginByGoogleUseCase();
        loginByOutlookUseCase = new LoginByOutlookUseCase();
    }

    /**
     * On success the loading indicator is hidden twice, once in onNext and again in onCompleted. A
     * null response is ignored apart from hiding the indicator, and a false success flag shows the
     * generic login error toast. The password is written to preferences only after the backend
     * accepts it.
     */
    @Override
    public void login(final String email, final String password) {
        view.showLoading();
        loginUseCase.setData(email, password);
        loginUseCase.execute(new Subscriber<LoginResponse>() {
            @Override public void onCompleted() {
                view.hideLoading();
            }

            @Override public void onError(Throwable e) {
                view.showToast(view.context().getString(R.string.login_error));
                view.hideLoading();
            }

            @Override public void onNext(LoginResponse loginResponse) {
                view.hideLoading();
                if (loginResponse != null) {
                    if (loginResponse.getResponse().getSuccess()) {
                        UserPreferences.setStringPreference(view.context(), "user_email", email);
                        UserPreferences.setStringPreference(view.context(), "user_password", password);
                        view.startMessageActivity();
                    } else {
                        view.showToast(view.context().getString(R.string.login_error));
                    }
                }
            }
        });
    }

    /**
     * Called within this class only from loginGoogleAccount, with the account's email and ID
     * token. The token is stored under "user_token" with provider "google", and no password is
     * stored.
     */
    private void loginByGoogle(final String email, final String token) {
        view.showLoading();
        loginByGoogleUseCase.setData(email, token);
        loginByGoogleUseCase.execute(new Subscriber<LoginResponse>() {
            @Override public void onCompleted() {
                view.hideLoading();
            }

            @Override public void onError(Throwable e) {
                view.showToast(view.context().getString(R.string.login_error));
                view.hideLoading();
            }

            @Override public void onNext(LoginResponse loginResponse) {
                view.hideLoading();
                if (loginResponse != null) {
                    if (loginResponse.getResponse().getSuccess()) {
                        UserPreferences.setStringPreference(view.context(), "user_email", email);
                        UserPreferences.setStringPreference(view.context(), "user_token", token);
                        UserPreferences.setStringPreference(view.context(), "user_provider", "google");
                        view.startMessageActivity();
                    } else {
                        view.showToast(view.context().getString(R.string.login_error));
                    }
                }
            }
        });
    }

    /**
     * An unsuccessful sign-in result is dropped without any message; for a successful one, the
     * account's ID token is what reaches the backend.
     */
    @Override public void loginGoogleAccount(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            loginByGoogle(acct.getEmail(), acct.getIdToken());
        }
    }

    /**
     * Follows the same Live sign-in and "me" profile steps as the reconfigure flow, but logs in
     * instead of saving an account: the profile email and session refresh token go to
     * loginOutlookAccount. Live and profile errors here only hide the loading indicator without a
     * message. The exception is a profile lacking emails.account, which shows the login error
     * toast.
     */
    @Override public void signUpByOutlook(FragmentActivity activity) {
        final LiveAuthClient auth = TelroRoApplication.getInstance().getLiveAuthClient();
        auth.login(activity, Constants.WINDOWS_SCOPES, new LiveAuthListener() {

            @Override public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
                // Any status other than CONNECTED, or a null session, returns before showLoading,
                // so nothing is shown or hidden.
                if (status != LiveStatus.CONNECTED || session == null) {
                    return;
                }
                view.showLoading();
                LiveConnectClient liveClient = new LiveConnectClient(session);
                final String refreshToken = session.getRefreshToken();
                liveClient.getAsync("me", new LiveOperationListener() {
                    @Override public void onError(LiveOperationException exception, LiveOperation operation) {
                        view.hideLoading();
                    }

                    @Override public void onComplete(LiveOperation operation) {
                        JSONObject result = operation.getResult();

                        if (result.has("error")) {
                            JSONObject error = result.optJSONObject("error");
                            view.hideLoading();
                        } else {

                            try {
                                JSONObject emails = result.optJSONObject("emails");
                                // The email comes from the profile's emails.account field, not
                                // from the Live session; a missing field throws JSONException and
                                // leads to the toast below.
                                String email = emails.getString("account");
                                loginOutlookAccount(email, refreshToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                view.hideLoading();
                                view.showToast(view.context().getString(R.string.login_error));
                            }

                        }
                    }
                });
            }

            @Override public void onAuthError(LiveAuthException exception, Object userState) {
                view.hideLoading();
            }
        });
    }

    /**
     * Once the backend accepts the login, stores the refresh token under "user_token" with
     * provider "windows". The indicator shown in signUpByOutlook is hidden in onNext, onCompleted
     * and onError.
     */
    public void loginOutlookAccount(final String email, final String refreshToken) {
        loginByOutlookUseCase.setData(email, refreshToken);
        loginByOutlookUseCase.execute(new Subscriber<LoginResponse>() {
            @Override public void onCompleted() {
                view.hideLoading();
            }

            @Override public void onError(Throwable e) {
                view.hideLoading();
                view.showToast(view.context().getString(R.string.login_error));
            }

            @Override public void onNext(LoginResponse loginResponse) {
                view.hideLoading();
                if (loginResponse != null) {
                    if (loginResponse.getResponse().getSuccess()) {
                        UserPreferences.setStringPreference(view.context(), "user_email", email);
                        UserPreferences.setStringPreference(view.context(), "user_token", refreshToken);
                        UserPreferences.setStringPreference(view.context(), "user_provider", "windows");
                        view.startMessageActivity();
                    } else {
                        view.showToast(view.context().getString(R.string.login_error));
                    }
                }
            }
        });
    }

    /**
     * Runs no login request itself; it calls authorize with this presenter as the
     * OnAuthorizationRequired listener. Through that listener, onAuthorizeSuccess opens the
     * message screen and onAuthorizeFailed does nothing.
     */
    @Override public void tryLogin() {
        authorize(this);
    }

    @Override public void onAuthorizeSuccess() {
        view.startMessageActivity();
    }

    @Override public void onAuthorizeFailed() {

    }

    @Override public void onDestroy() {
        loginUseCase.unsubscribe();
        loginByGoogleUseCase.unsubscribe();
        loginByOutlookUseCase.unsubscribe();
        super.onDestroy();
    }
}
