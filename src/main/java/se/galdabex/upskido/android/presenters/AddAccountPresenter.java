/*
 * Links an extra mail account to the logged-in user, by Google token, by Microsoft Live (Outlook)
 * sign-in, or by IMAP-style server settings, and drives the AddAccountView from each result. Each
 * flow hands its inputs to a use case with setData, runs it with execute, and reacts in an rx
 * Subscriber. A successful response shows the accounts list, and a failed one shows the server's
 * first error message. The Outlook flow is a chain: Live login, then a "me" profile request, then
 * createAccountOutlook with the account e-mail and the session's refresh token. The email flow can
 * first ask the server for settings when the caller left them blank.
 */
package se.galdabex.upskido.android.presenters;

import android.content.Context;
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
import se.galdabex.upskido.android.interactors.AddAccountByGoogleUseCase;
import se.galdabex.upskido.android.interactors.AddAccountByOutlookUseCase;
import se.galdabex.upskido.android.interactors.AddAccountWithEmailUseCase;
import se.galdabex.upskido.android.interactors.GetProviderUseCase;
import se.galdabex.upskido.android.interactors.GetServerInfoUseCase;
import se.galdabex.upskido.android.interfaces.IAddAccountPresenter;
import se.galdabex.upskido.android.models.SignUpResponse;
import se.galdabex.upskido.android.models.providerModel.ProviderResponse;
import se.galdabex.upskido.android.models.serverModel.Data;
import se.galdabex.upskido.android.models.serverModel.ServerError;
import se.galdabex.upskido.android.models.serverModel.ServerResponse;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.views.AddAccountView;
import se.galdabex.upskido.android.views.BaseView;

public class AddAccountPresenter extends BasePresenter<AddAccountView> implements IAddAccountPresenter {

    /**
     * Log tag; every Log.e call below uses it for both success traces and server error messages.
     */
    private static final String TAG = AddAccountPresenter.class.getSimpleName();

    private GetProviderUseCase getProviderUseCase;
    private AddAccountWithEmailUseCase addAccountWithEmailUseCase;
    private AddAccountByGoogleUseCase addAccountByGoogleUseCase;
    private AddAccountByOutlookUseCase addAccountByOutlookUseCase;
    private GetServerInfoUseCase getServerInfoUseCase;

    /**
     * Read once from the login preferences when the presenter is built, then sent with every
     * add-account request; a later change to the stored value is not seen by this instance.
     */
    private String userId;

    public AddAccountPresenter(AddAccountView view) {
        setView(view);
        getProviderUseCase = new GetProviderUseCase();
        addAccountWithEmailUseCase = new AddAccountWithEmailUseCase();
        addAccountByGoogleUseCase = new AddAccountByGoogleUseCase();
        addAccountByOutlookUseCase = new AddAccountByOutlookUseCase();
        getServerInfoUseCase = new GetServerInfoUseCase();
        userId = UserPreferences.getStringLoginPreference(view.context(), "user_id");
    }

    /**
     * With an empty address, the OAuth fields are shown at once and no request is made.
     */
    @Override
    public void getProvider(String emailAddress) {

        if (emailAddress.isEmpty()) {
            view.showOAuthAuthorizeFields();
        } else {
            getProviderUseCase.setData(emailAddress);
            getProviderUseCase.execute(new Subscriber<ProviderResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null && view.context() != null) {
                        view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                    }
                }

                // A successful lookup shows the OAuth fields and passes the provider name to
                // checkProvider. Any unsuccessful response falls back to the default fields.
                @Override
                public void onNext(ProviderResponse providerResponse) {
                    //depend on provider change layout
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

    @Override
    public void createAccountGoogle(String emailAddress, String authToken) {
        // Nothing happens, and no loading or error state changes, when the token equals this fixed
        // marker string or the address is empty.
        if (!authToken.equals("token_user_recoverable_auth")) {
            if (!emailAddress.isEmpty()) {
                addAccountByGoogleUseCase.setData(userId, emailAddress, authToken);
                addAccountByGoogleUseCase.execute(new Subscriber<SignUpResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorMessage(view, view.context());
                    }

                    @Override
                    public void onNext(SignUpResponse signUpResponse) {
                        view.hideLoading();
                        if (signUpResponse.getResponse().getSuccess()) {
                            Log.e(TAG, signUpResponse.getResponse().getUser().getEmail());
                            view.showAccountsList();
                        } else {
                            view.showSnackBarError(signUpResponse.getResponse().getErrors().get( 0).getMessage());
                            Log.e(TAG, signUpResponse.getResponse().getErrors().get( 0).getMessage());
                        }

                    }
                });
            }
        }
    }

    @Override
    public void createAccountOutlook(String emailAddress, String authToken) {
        // The e-mail address fills two of the four setData arguments.
        addAccountByOutlookUseCase.setData(userId, emailAddress, authToken, emailAddress);
        addAccountByOutlookUseCase.execute(new Subscriber<SignUpResponse>() {
            @Override
            public void onCompleted() {
            }

            // Unlike the other flows, this shows the exception's own message rather than the
            // generic connect-error string.
            @Override
            public void onError(Throwable e) {
                if (view != null && view.context() != null) {
                    view.hideLoading();
                    view.showSnackBarError(e.getMessage());
                }
            }

            @Override
            public void onNext(SignUpResponse signUpResponse) {
                view.hideLoading();
                if (signUpResponse.getResponse().getSuccess()) {
                    Log.e(TAG, signUpResponse.getResponse().getUser().getEmail());
                    view.showAccountsList();
                } else {
                    view.showSnackBarError(signUpResponse.getResponse().getErrors().get( 0).getMessage());
                    Log.e(TAG, signUpResponse.getResponse().getErrors().get( 0).getMessage());
                }
            }
        });
    }

    @Override
    public void createAccountWithEmail(String emailAddress, String login, String host, String port, boolean isEncrypted, String password, String protocol) {
        // One subscriber serves both branches below, and only one branch runs per call, so it is
        // executed once. On failure it shows a toast rather than a snackbar.
        Subscriber<SignUpResponse> subscriberAddAccountWithEmail = new Subscriber<SignUpResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (view != null && view.context() != null) {
                    view.hideLoading();
                    view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                }
            }

            @Override
            public void onNext(SignUpResponse signUpResponse) {
                if (signUpResponse.getResponse().getSuccess()) {
                    view.showAccountsList();
                    Log.e(TAG, signUpResponse.getResponse().getUser().getEmail());
                } else {
                    view.showToast(signUpResponse.getResponse().getErrors().get( 0).getMessage());
                    Log.e(TAG, signUpResponse.getResponse().getErrors().get( 0).getMessage());
                }
            }
        };

        // If any of host, port or protocol is blank, the server-info lookup supplies the settings.
        // For example, host "" with port "993" still triggers the lookup, and the caller's "993"
        // is replaced.
        if (host.isEmpty() || port.isEmpty() || protocol.isEmpty()) {
            getServerInfoUseCase.setData(emailAddress, password, true);
            getServerInfoUseCase.execute(new Subscriber<ServerResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    showErrorMessage(view, view.context());
                }

                @Override
                public void onNext(ServerResponse serverResponse) {
                    if (serverResponse.getResponse().getSuccess()) {
                        Data serverInfo = serverResponse.getResponse().getData();
                        // In this branch the caller's login, port and isEncrypted are all
                        // discarded in favour of the server's values; the port is turned into a
                        // String because setData takes it as text.
                        addAccountWithEmailUseCase.setData(userId, emailAddress, serverInfo.getLogin(), serverInfo.getHost(), serverInfo.getPort().toString(), serverInfo.getEncrypted(), password, serverInfo.getProtocol());
                        addAccountWithEmailUseCase.execute(subscriberAddAccountWithEmail);
                    } else {
                        // The add request is never made here, so loading is hidden directly before
                        // the server's first error is shown.
                        view.hideLoading();
                        view.showSnackBarError(serverResponse.getResponse().getErrors().get( 0).getMessage());
                    }
                }
            });

        } else {
            addAccountWithEmailUseCase.setData(userId, emailAddress, login, host, port, isEncrypted, password, protocol);
            addAccountWithEmailUseCase.execute(subscriberAddAccountWithEmail);
        }
    }

    @Override
    public void createAccountByOutlook(FragmentActivity activity) {
        // The LiveAuthClient comes from the application singleton, so every presenter instance
        // shares the same client.
        LiveAuthClient liveAuthClient = TelroRoApplication.getInstance().getLiveAuthClient();
        liveAuthClient.login(activity, Constants.WINDOWS_SCOPES, new LiveAuthListener() {
            @Override
            public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
                // A cancelled or unconnected login returns silently, before showLoading, so the
                // view stays as it was.
                if (status != LiveStatus.CONNECTED || session == null) {
                    return;
                }
                view.showLoading();
                LiveConnectClient client = new LiveConnectClient(session);
                // The refresh token is read now, rather than the access token, and captured for
                // the async callback; it becomes the authToken sent to the backend.
                final String token = session.getRefreshToken();
                client.getAsync("me", new LiveOperationListener() {
                    @Override
                    public void onError(LiveOperationException exception, LiveOperation operation) {
                        if (view != null && view.context() != null) {
                            view.hideLoading();
                            view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                        }
                    }

                    @Override
                    public void onComplete(LiveOperation operation) {
                        // The "me" response carries either an "error" object, whose message is
                        // toasted, or an "emails" object whose "account" value becomes the new
                        // account's address.
                        JSONObject result = operation.getResult();
                        try {
                            if (result.has("error")) {
                                JSONObject error = result.optJSONObject("error");
                                view.showToast(error.optString("message"));
                                view.hideLoading();
                            } else {
                                JSONObject emails = result.optJSONObject("emails");
                                // A missing "account" key throws JSONException. The catch below
                                // prints the stack trace and shows the connect error.
                                createAccountOutlook(emails.getString("account"), token);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorMessage(view, view.context());
                        }

                    }
                });
            }

            @Override
            public void onAuthError(LiveAuthException exception, Object userState) {
                showErrorMessage(view, view.context());
            }
        });
    }

    /**
     * Takes the view and context as arguments so callbacks can pass the possibly null view; with
     * either one null, nothing is shown.
     */
    private void showErrorMessage(BaseView view, Context context) {
        if (view != null && context != null) {
            view.showSnackBarError(context.getString(R.string.login_error_connect));
            view.hideLoading();
        }
    }
}
