/*
 * Loads the current user for the manage-addresses screen and hands that user's account list to the
 * view. getUser shows a loading indicator and runs GetUserUseCase with a subscriber. The
 * subscriber hides the indicator on the first value, on completion or on error, and a failed
 * request shows a connection-error snackbar.
 */
package se.galdabex.upskido.android.presenters;

import rx.Subscriber;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.interactors.GetUserUseCase;
import se.galdabex.upskido.android.interfaces.IManageAddressesPresenter;
import se.galdabex.upskido.android.models.userModel.UserResponse;
import se.galdabex.upskido.android.views.ManageAddressesView;

public class ManageAddressesPresenter extends BasePresenter<ManageAddressesView> implements IManageAddressesPresenter {
    private final static String TAG = ManageAddressesPresenter.class.getSimpleName();

    private GetUserUseCase getUserUseCase;

    public ManageAddressesPresenter(ManageAddressesView view) {
        setView(view);
        getUserUseCase = new GetUserUseCase();
    }

    @Override
    public void getUser() {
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
                view.hideLoading();
                // Only a response with a true success flag reaches the view; an unsuccessful one
                // shows nothing and leaves the list as it was.
                if(userResponse.getResponse().getSuccess()){
                    view.updateAccountList(userResponse.getResponse().getData().getAccounts());
                }
            }
        });
    }
}
