/*
 * Common base for screen presenters: it holds the view reference, offers empty lifecycle hooks for
 * subclasses to override, and logs in again silently from stored credentials. authorize builds a
 * login use case from preferences and reports the outcome to the OnAuthorizationRequired callback
 * it is given, which is usually the calling presenter.
 */
package se.galdabex.upskido.android.presenters;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import rx.Subscriber;

import se.galdabex.upskido.android.interactors.BaseUseCase;
import se.galdabex.upskido.android.interactors.LoginByGoogleUseCase;
import se.galdabex.upskido.android.interactors.LoginByOutlookUseCase;
import se.galdabex.upskido.android.interactors.LoginUseCase;
import se.galdabex.upskido.android.listeners.OnAuthorizationRequired;
import se.galdabex.upskido.android.models.LoginResponse;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.views.BaseView;

public abstract class BasePresenter<V extends BaseView> {

    protected V view;

    protected void setView(V view) {
        this.view = view;
    }

    public void onAttach() {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    /**
     * Callbacks that check the view for null skip their UI work after this runs;
     * BaseMessagesPresenter unsubscribes its use cases first and then calls this.
     */
    public void onDestroy() { view = null; }

    /**
     * Without usable stored credentials it fails at once. A request error calls onAuthorizeFailed
     * before logging, and an unsuccessful login response calls neither callback. It needs a
     * non-null view, because getLoginUseCase reads preferences through view.context().
     */
    void authorize(final OnAuthorizationRequired presenter) {
        BaseUseCase baseUseCase = getLoginUseCase();

        if (baseUseCase != null) {
            baseUseCase.execute(new Subscriber<LoginResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    presenter.onAuthorizeFailed();
                    Crashlytics.logException(e);
                    if (view != null && view.context() != null) {
                        Answers.getInstance().logCustom(new CustomEvent("User reauthorize bug")
                                .putCustomAttribute("getLocalizedMessage error", e.getLocalizedMessage())
                                .putCustomAttribute("User email", UserPreferences.getStringLoginPreference(view.context(), "user_email")));
                    }
                }

                @Override
                public void onNext(LoginResponse loginResponse) {
                    if (loginResponse.getResponse().getSuccess()) {
                        presenter.onAuthorizeSuccess();
                    }
                }
            });
        } else {
            presenter.onAuthorizeFailed();
        }
    }

    /**
     * An email is required, and a password wins over a token. With a token, provider "google"
     * selects the Google login and any other provider selects Outlook. For example, an email, an
     * empty password, a token and "outlook" give LoginByOutlookUseCase. An empty email, or an
     * empty password together with an empty token, returns null.
     */
    private BaseUseCase getLoginUseCase() {
        BaseUseCase baseUseCase = null;
        String email = UserPreferences.getStringLoginPreference(view.context(), "user_email");
        String password = UserPreferences.getStringLoginPreference(view.context(), "user_password");
        String token = UserPreferences.getStringLoginPreference(view.context(), "user_token");
        String provider = UserPreferences.getStringLoginPreference(view.context(), "user_provider");

        if (!email.isEmpty()) {
            if (!password.isEmpty()) {
                baseUseCase = new LoginUseCase(email, password);
            } else if (!token.isEmpty()) {
                if (provider.equals("google")) {
                    baseUseCase = new LoginByGoogleUseCase(email, token);
                } else {
                    baseUseCase = new LoginByOutlookUseCase(email, token);
                }
            }
        }
        return baseUseCase;
    }
}
