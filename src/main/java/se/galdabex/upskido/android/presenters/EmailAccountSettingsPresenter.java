/*
 * Backs an email account's settings screen with three account actions, resume, pause and delete,
 * each keyed by an id string. Each action stores the id on its own use case, executes it, and on a
 * successful UserResponse calls the matching view method. Request errors show the connection-error
 * snackbar, and an unsuccessful response leads to no view call at all.
 */
package se.galdabex.upskido.android.presenters;

import rx.Subscriber;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.interactors.DeleteAccountUseCase;
import se.galdabex.upskido.android.interactors.PauseAccountUseCase;
import se.galdabex.upskido.android.interactors.ResumeAccountUseCase;
import se.galdabex.upskido.android.interfaces.IEmailAccountSettingsPresenter;
import se.galdabex.upskido.android.models.userModel.UserResponse;
import se.galdabex.upskido.android.views.EmailAccountSettingsView;

public class EmailAccountSettingsPresenter extends BasePresenter<EmailAccountSettingsView> implements IEmailAccountSettingsPresenter {

    private static final String TAG = EmailAccountSettingsPresenter.class.getSimpleName();
    private PauseAccountUseCase pauseAccountUseCase;
    private ResumeAccountUseCase resumeAccountUseCase;
    private DeleteAccountUseCase deleteAccountUseCase;

    public EmailAccountSettingsPresenter(EmailAccountSettingsView view) {
        setView(view);
        pauseAccountUseCase = new PauseAccountUseCase();
        resumeAccountUseCase = new ResumeAccountUseCase();
        deleteAccountUseCase = new DeleteAccountUseCase();
    }

    @Override
    public void resumeAccount(String id) {
        // On success the view switches to its resumed state through updateResumeAccount.
        resumeAccountUseCase.setData(id);
        resumeAccountUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
            }

            @Override
            public void onNext(UserResponse userResponse) {
                if (userResponse.getResponse().getSuccess()) {
                    view.updateResumeAccount();
                }
            }
        });
    }

    @Override
    public void pauseAccount(String id) {
        // On success the view switches to its paused state through updatePauseAccount.
        pauseAccountUseCase.setData(id);
        pauseAccountUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
            }

            @Override
            public void onNext(UserResponse userResponse) {
                if (userResponse.getResponse().getSuccess()) {
                    view.updatePauseAccount();
                }
            }
        });
    }

    @Override
    public void deleteAccount(String id) {
        // On success the view is sent back to the account list instead of updating this screen.
        deleteAccountUseCase.setData(id);
        deleteAccountUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
            }

            @Override
            public void onNext(UserResponse userResponse) {
                if (userResponse.getResponse().getSuccess()) {
                    view.backToAccountList();
                }
            }
        });
    }
}
