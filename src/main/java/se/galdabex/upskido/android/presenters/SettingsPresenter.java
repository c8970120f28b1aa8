/*
 * Loads and saves the signed-in user's settings. getUser runs GetUserUseCase; a successful answer
 * updates the view and caches the auth value and user id in preferences. An unsuccessful answer or
 * a "Not logged in" message instead calls authorize with this presenter as the
 * OnAuthorizationRequired listener, and its onAuthorizeSuccess calls getUser again. saveUser sends
 * the edited fields and reports only failures. onDestroy unsubscribes both use cases before the
 * base cleanup.
 */
package se.galdabex.upskido.android.presenters;

import rx.Subscriber;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.interactors.GetUserUseCase;
import se.galdabex.upskido.android.interactors.SaveUserSettingsUseCase;
import se.galdabex.upskido.android.interfaces.ISettingsPresenter;
import se.galdabex.upskido.android.listeners.OnAuthorizationRequired;
import se.galdabex.upskido.android.models.userModel.User;
import se.galdabex.upskido.android.models.userModel.UserResponse;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.views.SettingsView;

public class SettingsPresenter extends BasePresenter<SettingsView> implements  ISettingsPresenter, OnAuthorizationRequired {

    private final static String TAG = SettingsPresenter.class.getSimpleName();

    private GetUserUseCase getUserUseCase;
    private SaveUserSettingsUseCase saveUserSettingsUseCase;

    public SettingsPresenter(SettingsView view){
        setView(view);
        getUserUseCase = new GetUserUseCase();
        saveUserSettingsUseCase = new SaveUserSettingsUseCase();
    }

    @Override public void getUser() {
        view.showLoading();
        getUserUseCase.execute(new Subscriber<UserResponse>() {
            @Override public void onCompleted() {
                view.hideLoading();
            }

            @Override public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                view.hideLoading();
            }

            @Override public void onNext(UserResponse userResponse) {
                if (userResponse.getResponse().getSuccess()) {
                    // A response can report success yet carry a "Not logged in" message; it is
                    // handled like a failure, and the return skips both the UI update and the
                    // preference writes.
                    if (userResponse.getResponse().getMessage().contains("Not logged in")){
                        authorize(SettingsPresenter.this);
                        return;
                    }
                    view.updateUI(userResponse.getResponse().getData());
                    UserPreferences.setStringPreference(view.context(), "user_auth", userResponse.getResponse().getAuth());
                    // This "user_id" value is what ReconfigureAccountPresenter reads when it is
                    // constructed.
                    UserPreferences.setStringPreference(view.context(), "user_id", userResponse.getResponse().getData().getUser().getId().toString());
                } else {
                    authorize(SettingsPresenter.this);

                }
            }
        });
    }

    @Override public void saveUser(User user) {
        // Only the id, email, login, first and last names, report interval option and newsletter
        // filter flag are sent; no other User field is part of the request. getId() must be
        // non-null, or toString throws a NullPointerException.
        saveUserSettingsUseCase.setData(user.getId().toString(), user.getEmail(), user.getLogin(), user.getFirstName(), user.getLastName(), user.getPreferences().getReportIntervalOption(), user.getNewsletterFilterEnabled());
        saveUserSettingsUseCase.execute(new Subscriber<UserResponse>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
            }

            @Override public void onNext(UserResponse userResponse) {
                if (!userResponse.getResponse().getSuccess()) {
                    view.showSnackBarError(userResponse.getResponse().getMessage());
                }
            }
        });
    }

    @Override public void onDestroy() {
        getUserUseCase.unsubscribe();
        saveUserSettingsUseCase.unsubscribe();
        super.onDestroy();
    }

    /**
     * Retrying getUser after authorization means a repeated failure leads to authorize again; this
     * class sets no retry limit.
     */
    @Override public void onAuthorizeSuccess() {
        getUser();
    }

    @Override public void onAuthorizeFailed() {

    }
}
