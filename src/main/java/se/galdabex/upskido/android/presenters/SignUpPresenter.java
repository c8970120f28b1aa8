/*
 * Drives the sign-up screen by checking which provider an email belongs to and then registering
 * the user through one of three paths: Live (Outlook) login, a Google token, or an email address
 * with mail server settings. Each server call is a use case run with an Rx Subscriber whose
 * callbacks update the view. On success the credentials are saved to user preferences and the
 * message screen opens. A reply that reports failure shows its first error message. The Outlook
 * path chains the Live login, a profile fetch and then signUpOutlookAccount, and the email path
 * may look up server settings first. onDestroy unsubscribes all five use cases.
 */
package se.galdabex.upskido.android.presenters;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;
import com.microsoft.live.LiveStatus;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.TelroRoApplication;
import se.galdabex.upskido.android.interactors.GetProviderUseCase;
import se.galdabex.upskido.android.interactors.GetServerInfoUseCase;
import se.galdabex.upskido.android.interactors.SignUpByGoogleUseCase;
import se.galdabex.upskido.android.interactors.SignUpByOutlookUseCase;
import se.galdabex.upskido.android.interactors.SignUpWithEmailUseCase;
import se.galdabex.upskido.android.interfaces.ISignUpPresenter;
import se.galdabex.upskido.android.models.SignUpResponse;
import se.galdabex.upskido.android.models.providerModel.ProviderResponse;
import se.galdabex.upskido.android.models.serverModel.Data;
import se.galdabex.upskido.android.models.serverModel.ServerError;
import se.galdabex.upskido.android.models.serverModel.ServerResponse;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.views.SignUpView;

import static se.galdabex.upskido.android.utils.Constants.PROVIDER_NAME_GOOGLE;
import static se.galdabex.upskido.android.utils.Constants.PROVIDER_NAME_OUTLOOK;
import static se.galdabex.upskido.android.utils.Constants.TOKEN_USER_RECOVERABLE_AUTH;
import static se.galdabex.upskido.android.utils.Constants.WINDOWS_SCOPES;
import static se.galdabex.upskido.android.utils.OutlookConstants.ACCOUNT;
import static se.galdabex.upskido.android.utils.OutlookConstants.EMAILS;
import static se.galdabex.upskido.android.utils.OutlookConstants.ERROR;
import static se.galdabex.upskido.android.utils.OutlookConstants.ME;
import static se.galdabex.upskido.android.utils.PreferencesConstants.USER_EMAIL;
import static se.galdabex.upskido.android.utils.PreferencesConstants.USER_PASSWORD;
import static se.galdabex.upskido.android.utils.PreferencesConstants.USER_PROVIDER;
import static se.galdabex.upskido.android.utils.PreferencesConstants.USER_TOKEN;

public class SignUpPresenter extends BasePresenter<SignUpView> implements ISignUpPresenter {
    private static final String TAG = SignUpPresenter.class.getSimpleName();

    /**
     * Each use case is created once and reused for every attempt; in this class setData is always
     * called just before execute to supply that run's inputs, so the two calls must stay in that
     * order.
     */
    private GetProviderUseCase getProviderUseCase;
    private SignUpByOutlookUseCase signUpByOutlookUseCase;
    private SignUpByGoogleUseCase signUpByGoogleUseCase;
    private SignUpWithEmailUseCase signUpWithEmailUseCase;
    private GetServerInfoUseCase getServerInfoUseCase;

    public SignUpPresenter(SignUpView view) {
        setView(view);
        getProviderUseCase = new GetProviderUseCase();
        signUpByOutlookUseCase = new SignUpByOutlookUseCase();
        signUpByGoogleUseCase = new SignUpByGoogleUseCase();
        signUpWithEmailUseCase = new SignUpWithEmailUseCase();
        getServerInfoUseCase = new GetServerInfoUseCase();
    }

    /**
     * An empty email skips the network and shows the OAuth fields. Otherwise a successful lookup
     * shows the OAuth fields and hands the provider name to view.checkProvider, while an
     * unsuccessful reply or a network error falls back to the default fields.
     */
    public void getProvider(String email) {
        if (email.isEmpty()) {
            view.showOAuthAuthorizeFields();
        } else {
            getProviderUseCase.setData(email);
            getProviderUseCase.execute(new Subscriber<ProviderResponse>() {
                // Left empty because this lookup never shows the loading indicator, so there is
                // nothing to hide.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.showToast(view.context().getString(R.string.login_error_connect_header));
                    view.showDefaultAuthorizeFields();
                }

                @Override
                public void onNext(ProviderResponse providerResponse) {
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
     * Reached from signUpByOutlook after the Live profile fetch, which already showed the loading
     * indicator, so every callback here hides it. On success the email, the Live refresh token and
     * the provider name are stored before the message screen opens.
     */
    public void signUpOutlookAccount(final String email, final String token) {
        signUpByOutlookUseCase.setData(email, token);
        signUpByOutlookUseCase.execute(new Subscriber<SignUpResponse>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.showToast(view.context().getString(R.string.login_error_connect_header));
                view.hideLoading();
            }

            @Override
            public void onNext(SignUpResponse signUpResponse) {
                view.hideLoading();
                if (signUpResponse.getResponse().getSuccess()) {
                    Log.e(TAG, signUpResponse.getResponse().getUser().getEmail());
                    UserPreferences.setStringPreference(view.context(), USER_EMAIL, email);
                    UserPreferences.setStringPreference(view.context(), USER_TOKEN, token);
                    UserPreferences.setStringPreference(view.context(), USER_PROVIDER, PROVIDER_NAME_OUTLOOK);
                    view.startMessageActivity();
                    return;
                }
                // Only reached when the server reports failure; the first error in the list is
                // shown and logged.
                view.showToast(signUpResponse.getResponse().getErrors().get(0).getMessage());
                Log.e(TAG, signUpResponse.getResponse().getErrors().get(0).getMessage());
            }
        });
    }

    /**
     * If host, port and protocol are all non-empty, sign-up runs directly with the caller's
     * values. If any of them is empty, say a host and protocol with an empty port, the server
     * settings are fetched for the email and password first, and the fetched login, host, port,
     * encryption and protocol replace the caller's.
     */
    public void signUpWithEmail(final String email, String login, String host, final String port, boolean encryption, String password, String protocol) {
        view.showLoading();
        // The time zone ID and locale are read once and shared by both branches. The locale string
        // is sent twice, for example "en_US" from Locale.getDefault().toString().
        final TimeZone timeZone = TimeZone.getDefault();
        final String formatLocale = Locale.getDefault().toString();

        // A single subscriber serves both branches, so success and failure are handled the same
        // whether or not a server lookup ran first.
        final Subscriber<SignUpResponse> signUpResponseSubscriber = new Subscriber<SignUpResponse>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.showToast(view.context().getString(R.string.login_error_connect_header));
                view.hideLoading();
            }

            @Override
            public void onNext(SignUpResponse signUpResponse) {
                view.hideLoading();
                if (signUpResponse.getResponse().getSuccess()) {
                    UserPreferences.setStringPreference(view.context(), USER_EMAIL, email);
                    // This path stores the password instead of a token and sets no USER_PROVIDER,
                    // unlike the OAuth paths.
                    UserPreferences.setStringPreference(view.context(), USER_PASSWORD, password);
                    view.startMessageActivity();
                    Log.e(TAG, signUpResponse.getResponse().getUser().getEmail());
                } else {
                    view.showToast(signUpResponse.getResponse().getErrors().get(0).getMessage());
                    Log.e(TAG, signUpResponse.getResponse().getErrors().get(0).getMessage());
                }
            }
        };

        if (!host.isEmpty() && !port.isEmpty() && !protocol.isEmpty()) {
            signUpWithEmailUseCase.setData(email, login, host, port, encryption, password, protocol, timeZone.getID(), formatLocale, formatLocale);
            signUpWithEmailUseCase.execute(signUpResponseSubscriber);
        } else {
            getServerInfoUseCase.setData(email, password, true);
            getServerInfoUseCase.execute(new Subscriber<ServerResponse>() {
                // Left empty: the loading indicator is hidden either by the chained sign-up
                // subscriber or by the failure branch below.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    view.showToast(view.context().getString(R.string.login_error_connect_header));
                    view.hideLoading();
                }

                @Override
                public void onNext(ServerResponse serverResponse) {
                    if (serverResponse.getResponse().getSuccess()) {
                        Data serverInfo = serverResponse.getResponse().getData();
                        // The fetched port is passed through toString because the sign-up use case
                        // takes the port as a String, like the caller's port.
                        signUpWithEmailUseCase.setData(email, serverInfo.getLogin(), serverInfo.getHost(), serverInfo.getPort().toString(), serverInfo.getEncrypted(), password,
                                serverInfo.getProtocol(), timeZone.getID(), formatLocale, formatLocale);
                        signUpWithEmailUseCase.execute(signUpResponseSubscriber);
                    } else {
                        // No sign-up follows a failed lookup, so loading is hidden here and the
                        // first server error is shown as a snackbar.
                        view.hideLoading();
                        view.showSnackBarError(serverResponse.getResponse().getErrors().get(0).getMessage());
                    }
                }
            });
        }
    }

    /**
     * Opens the Live login for the activity with the WINDOWS_SCOPES list. When a session connects,
     * it fetches the "me" profile, reads emails.account and passes that address and the session's
     * refresh token to signUpOutlookAccount.
     */
    public void signUpByOutlook(FragmentActivity activity) {
        TelroRoApplication.getInstance().getLiveAuthClient().login(activity,
                WINDOWS_SCOPES, new LiveAuthListener() {
                    @Override
                    public void onAuthComplete(LiveStatus status,
                                               LiveConnectSession session, Object userState) {
                        // A cancelled or unconnected login returns quietly; loading has not been
                        // shown yet, so there is nothing to hide.
                        if (status != LiveStatus.CONNECTED || session == null) {
                            return;
                        }
                        view.showLoading();
                        LiveConnectClient client = new LiveConnectClient(session);
                        // The refresh token is captured before the async profile call; it is what
                        // the backend receives and what is saved as USER_TOKEN.
                        final String token = session.getRefreshToken();
                        client.getAsync(ME, new LiveOperationListener() {
                            public void onError(LiveOperationException exception,
                                                LiveOperation operation) {
                                view.hideLoading();
                            }

                            public void onComplete(LiveOperation operation) {
                                JSONObject result = operation.getResult();
                                try {
                                    // A profile reply with an "error" key ends the flow with
                                    // loading hidden and no message.
                                    if (result.has(ERROR)) {
                                        JSONObject error = result.optJSONObject(ERROR);
                                        view.hideLoading();
                                    } else {
                                        // getString throws JSONException when "account" is absent,
                                        // which the catch below turns into a connection-error
                                        // toast.
                                        final JSONObject emails = result.optJSONObject(EMAILS);
                                        signUpOutlookAccount(emails.getString(ACCOUNT), token);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    view.hideLoading();
                                    view.showToast(view.context().getString(R.string.login_error_connect_header));
                                }
                            }
                        });
                    }

                    @Override
                    public void onAuthError(LiveAuthException exception,
                                            Object userState) {
                        view.hideLoading();
                    }
                });
    }

    /**
     * The call is skipped entirely when the token equals the TOKEN_USER_RECOVERABLE_AUTH marker or
     * the account name is empty. Only the token goes to the server; the account name is what gets
     * stored as USER_EMAIL.
     */
    public void signUpGoogleAccount(final String accountName, final String token) {
        if (!token.equals(TOKEN_USER_RECOVERABLE_AUTH) && !accountName.isEmpty()) {
            signUpByGoogleUseCase.setData(token);
            signUpByGoogleUseCase.execute(new Subscriber<SignUpResponse>() {
                @Override
                public void onCompleted() {
                    view.hideLoading();
                }

                @Override
                public void onError(Throwable e) {
                    view.showToast(view.context().getString(R.string.login_error_connect_header));
                    view.hideLoading();
                }

                @Override
                public void onNext(SignUpResponse signUpResponse) {
                    view.hideLoading();
                    if (signUpResponse.getResponse().getSuccess()) {
                        Log.e(TAG, signUpResponse.getResponse().getUser().getEmail());
                        UserPreferences.setStringPreference(view.context(), USER_EMAIL, accountName);
                        UserPreferences.setStringPreference(view.context(), USER_TOKEN, token);
                        UserPreferences.setStringPreference(view.context(), USER_PROVIDER, PROVIDER_NAME_GOOGLE);
                        view.startMessageActivity();
                        return;
                    }
                    view.showToast(signUpResponse.getResponse().getErrors().get(0).getMessage());
                    Log.e(TAG, signUpResponse.getResponse().getErrors().get(0).getMessage());
                }
            });
        }
    }

    /**
     * Unsubscribes every use case so pending requests stop delivering callbacks to the view once
     * the screen is gone; this runs before the base class cleanup.
     */
    @Override
    public void onDestroy() {
        getProviderUseCase.unsubscribe();
        signUpByOutlookUseCase.unsubscribe();
        signUpByGoogleUseCase.unsubscribe();
        signUpWithEmailUseCase.unsubscribe();
        getServerInfoUseCase.unsubscribe();
        super.onDestroy();
    }
}
