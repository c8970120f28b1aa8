/*
 * Re-links an existing mail account to the backend, either by OAuth (a Live SDK sign-in or a
 * Google token) or by server settings. For the Live route, reconfigAccountByOutlook signs in and
 * reads the account email from the "me" profile. It then passes that email and the session refresh
 * token to reconfigOutlookAccount, which saves the account under provider "windows". getProvider
 * decides which form the view shows. reconfigAccountWithEmail either uses the typed server
 * settings or first asks GetServerInfoUseCase for them. Every save uses the userId cached at
 * construction, and a successful save ends with the view showing the account list.
 */
package se.galdabex.upskido.android.presenters;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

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
import se.galdabex.upskido.android.interactors.EditEmailAccount;
import se.galdabex.upskido.android.interactors.GetProviderUseCase;
import se.galdabex.upskido.android.interactors.GetServerInfoUseCase;
import se.galdabex.upskido.android.interactors.SaveOAuthAccountUseCase;
import se.galdabex.upskido.android.interfaces.IReconfigureAccountPresenter;
import se.galdabex.upskido.android.models.SignUpResponse;
import se.galdabex.upskido.android.models.providerModel.ProviderResponse;
import se.galdabex.upskido.android.models.serverModel.Data;
import se.galdabex.upskido.android.models.serverModel.ServerError;
import se.galdabex.upskido.android.models.serverModel.ServerResponse;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.views.ReconfigureAccountView;

public class ReconfigureAccountPresenter extends BasePresenter<ReconfigureAccountView> implements IReconfigureAccountPresenter {

    private static final String TAG = SignUpPresenter.class.getSimpleName();

    private GetProviderUseCase getProviderUseCase;
    private SaveOAuthAccountUseCase saveOAuthAccountUseCase;
    private GetServerInfoUseCase getServerInfoUseCase;
    private EditEmailAccount editEmailAccount;
    /**
     * Read once in the constructor from the "user_id" login preference. If that preference is
     * rewritten later (SettingsPresenter writes it), this presenter keeps the old value until it
     * is recreated.
     */
    private String userId;

    public ReconfigureAccountPresenter(ReconfigureAccountView view) {
        setView(view);
        getProviderUseCase = new GetProviderUseCase();
        saveOAuthAccountUseCase = new SaveOAuthAccountUseCase();
        getServerInfoUseCase = new GetServerInfoUseCase();
        editEmailAccount = new EditEmailAccount();
        userId = UserPreferences.getStringLoginPreference(view.context(), "user_id");
    }

    @Override public void reconfigAccountByOutlook(final String accountId, FragmentActivity activity) {
        final LiveAuthClient auth = TelroRoApplication.getInstance().getLiveAuthClient();
        auth.login(activity, Constants.WINDOWS_SCOPES, new LiveAuthListener() {

            @Override public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
                // Any status other than CONNECTED, or a null session, returns before showLoading,
                // so nothing is shown and no error appears.
                if (status != LiveStatus.CONNECTED || session == null) {
                    return;
                }
                view.showLoading();
                LiveConnectClient liveClient = new LiveConnectClient(session);
                // The refresh token is captured here, before the asynchronous profile request, and
                // it is what reconfigOutlookAccount sends to the backend.
                final String refreshToken = session.getRefreshToken();
                liveClient.getAsync("me", new LiveOperationListener() {
                    @Override public void onError(LiveOperationException exception, LiveOperation operation) {
                        view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                        view.hideLoading();
                    }

                    @Override public void onComplete(LiveOperation operation) {
                        JSONObject result = operation.getResult();

                        // A completed operation can still carry an "error" object in its result;
                        // its message text is shown as-is, and the save is skipped.
                        if (result.has("error")) {
                            JSONObject error = result.optJSONObject("error");
                            view.showSnackBarError(error.optString("message"));
                            view.hideLoading();
                        } else {

                            try {
                                // The address is read from emails.account; if that key is missing,
                                // getString throws JSONException and the generic connection error
                                // is shown.
                                JSONObject emails = result.optJSONObject("emails");
                                String email = emails.getString("account");
                                reconfigOutlookAccount(accountId, email, refreshToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                                view.hideLoading();
                            }

                        }
                    }
                });
            }

            @Override public void onAuthError(LiveAuthException exception, Object userState) {
                if (view != null) {
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Sends the account id, the cached user id, the profile email and the refresh token to the
     * backend. On success the view switches to the account list; on a reported failure only the
     * first error message is shown. The loading indicator opened in reconfigAccountByOutlook is
     * hidden in onCompleted or onError, not in onNext.
     */
    private void reconfigOutlookAccount(String accountId, String email, String refreshToken) {
        saveOAuthAccountUseCase.setData(accountId, userId, email, refreshToken, "windows");
        saveOAuthAccountUseCase.execute(new Subscriber<SignUpResponse>() {
            @Override public void onCompleted() {
                view.hideLoading();
            }

            @Override public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                view.hideLoading();
            }

            @Override public void onNext(SignUpResponse signUpResponse) {
                if (signUpResponse.getResponse().getSuccess()) {
                    Log.e(TAG, signUpResponse.getResponse().getUser().getEmail());
                    view.showAccountsList();
                } else {
                    view.showSnackBarError(signUpResponse.getResponse().getErrors().get(0).getMessage());
                    Log.e(TAG, signUpResponse.getResponse().getErrors().get(0).getMessage());
                }
            }
        });
    }

    /**
     * Saves a Google token for the account under provider "google". Nothing happens, and no
     * feedback is shown, when the token equals "token_user_recoverable_auth" or the email is
     * empty. This method does not call showLoading itself.
     */
    @Override public void reconfigAccountGoogle(String accountId, String email, String token) {
        if (!token.equals("token_user_recoverable_auth") && !email.isEmpty()){
            saveOAuthAccountUseCase.setData(accountId, userId, email, token, "google");
            saveOAuthAccountUseCase.execute(new Subscriber<SignUpResponse>() {
                @Override public void onCompleted() {
                    view.hideLoading();
                }

                @Override public void onError(Throwable e) {
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                    view.hideLoading();
                }

                @Override public void onNext(SignUpResponse signUpResponse) {
                    if (signUpResponse.getResponse().getSuccess()) {
                        Log.e(TAG, signUpResponse.getResponse().getUser().getEmail());
                        view.showAccountsList();
                    } else {
                        view.showSnackBarError(signUpResponse.getResponse().getErrors().get(0).getMessage());
                        Log.e(TAG, signUpResponse.getResponse().getErrors().get(0).getMessage());
                    }
                }
            });
        }
    }

    /**
     * Picks the authorization form for an email address. An empty address goes straight to the
     * OAuth fields. Otherwise the backend is asked for the provider. A successful answer shows the
     * OAuth fields and passes the provider name to view.checkProvider, and an unsuccessful answer
     * falls back to the default fields.
     */
    @Override public void getProvider(String email) {
        if (email.isEmpty()){
            view.showOAuthAuthorizeFields();
        } else {
            getProviderUseCase.setData(email);
            getProviderUseCase.execute(new Subscriber<ProviderResponse>() {
                @Override public void onCompleted() {

                }

                // A transport failure shows only the error; neither form is switched, so the view
                // keeps whatever fields it had.
                @Override public void onError(Throwable e) {
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                }

                @Override public void onNext(ProviderResponse providerResponse) {
                    if (providerResponse.getResponse().getSuccess()) {
                        view.showOAuthAuthorizeFields();
                        Log.e(TAG, providerResponse.getResponse().getData().getName());
                        view.checkProvider(providerResponse.getResponse().getData().getName());
                    } else {
                        view.showDefaultAuthorizeFields();
                    }
                }
            });
        }
    }

    /**
     * login and isSSl are used only on the manual path. When settings are looked up, login, host,
     * port, encryption and protocol all come from the server answer, and only email and password
     * come from the caller.
     */
    @Override
    public void reconfigAccountWithEmail(String email, String login, String host, String port, boolean isSSl, String password,
            String protocol) {

        // This subscriber is shared by both paths below, so the edit result is reported the same
        // way whether the settings were typed or looked up. A backend refusal is shown as a toast,
        // while a transport error is shown as a snackbar; this subscriber never touches the
        // loading indicator.
        final Subscriber<SignUpResponse> signUpResponseSubscriber = new Subscriber<SignUpResponse>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
            }

            @Override public void onNext(SignUpResponse signUpResponse) {
                if (signUpResponse.getResponse().getSuccess()) {
                    view.showAccountsList();
                    Log.e(TAG, signUpResponse.getResponse().getUser().getEmail());
                } else {
                    view.showToast(signUpResponse.getResponse().getErrors().get(0).getMessage());
                    Log.e(TAG, signUpResponse.getResponse().getErrors().get(0).getMessage());
                }
            }
        };

        // Any one of host, port or protocol being empty discards all the typed server fields and
        // asks the backend to detect settings from the email and password. Example: host "x", port
        // "" and protocol "p" still take the lookup path.
        if (host.isEmpty() || port.isEmpty() || protocol.isEmpty()){
            getServerInfoUseCase.setData(email, password, true);
            getServerInfoUseCase.execute(new Subscriber<ServerResponse>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {
                    view.hideLoading();
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                }

                @Override public void onNext(ServerResponse serverResponse) {
                    if (serverResponse.getResponse().getSuccess()){
                        Data data = serverResponse.getResponse().getData();
                        // The looked-up port is turned into a string with toString to match the
                        // manual path's string port, and getEncrypted takes the place of isSSl.
                        editEmailAccount.setData(userId, email, data.getLogin(), data.getHost(), data.getPort().toString(),
                                data.getEncrypted(), password, data.getProtocol());
                        editEmailAccount.execute(signUpResponseSubscriber);
                    } else {
                        view.hideLoading();
                        view.showSnackBarError(serverResponse.getResponse().getErrors().get(0).getMessage());
                    }
                }
            });
        } else {
            // With all three fields present, the typed values, including login and isSSl, go
            // straight to the edit call.
            editEmailAccount.setData(userId, email, login, host, port, isSSl, password, protocol);
            editEmailAccount.execute(signUpResponseSubscriber);
        }
    }
}
