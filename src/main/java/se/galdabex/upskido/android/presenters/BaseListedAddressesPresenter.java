/*
 * Keeps a user's server-side list of e-mail addresses of one EmailAddressesType in step with the
 * BaseListedAddressesView. getUser loads the whole list, and addAddress and removeAddress change
 * one entry. editAddress chains the two: it adds the new address and removes the old one only
 * after the add succeeds. Each step updates the view only when the server reports success.
 * onDestroy unsubscribes all three use cases before the base teardown.
 */
package se.galdabex.upskido.android.presenters;

import rx.Subscriber;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.interactors.AddAddressToListUseCase;
import se.galdabex.upskido.android.interactors.DeleteAddressFromListUseCase;
import se.galdabex.upskido.android.interactors.GetUserUseCase;
import se.galdabex.upskido.android.interfaces.IBaseListedAddressesPresenter;
import se.galdabex.upskido.android.models.userModel.UserResponse;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.views.BaseListedAddressesView;

public class BaseListedAddressesPresenter extends BasePresenter<BaseListedAddressesView> implements IBaseListedAddressesPresenter {

    private AddAddressToListUseCase addAddressToListUseCase;
    private DeleteAddressFromListUseCase deleteAddressFromListUseCase;
    private GetUserUseCase getUserUseCase;

    public BaseListedAddressesPresenter(BaseListedAddressesView view) {
        setView(view);
        addAddressToListUseCase = new AddAddressToListUseCase();
        deleteAddressFromListUseCase = new DeleteAddressFromListUseCase();
        getUserUseCase = new GetUserUseCase();
    }

    /**
     * No loading indicator is used here. A rejected add always shows the same fixed
     * invalid-address text, whatever the server's reason.
     */
    @Override
    public void addAddress(final String address, Constants.EmailAddressesType typeEmail) {
        addAddressToListUseCase.setData(address, typeEmail);
        addAddressToListUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
            }

            @Override
            public void onNext(UserResponse addressResponse) {
                if (addressResponse.getResponse().getSuccess()) {
                    view.addToList(address);
                } else {
                    view.showSnackBarError("You have entered an invalid e-mail address");
                }
            }
        });
    }

    /**
     * Loading stays visible across both requests: the add's failure paths hide it, and on success
     * removeAddress's callbacks hide it. If the add succeeds but the delete fails, the new address
     * is in the view while the old one is also kept.
     */
    @Override
    public void editAddress(final String oldAddress, final String newAddress, Constants.EmailAddressesType typeEmail) {
        view.showLoading();
        addAddressToListUseCase.setData(newAddress, typeEmail);
        addAddressToListUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                view.hideLoading();
            }

            @Override
            public void onNext(UserResponse addressResponse) {
                if (addressResponse.getResponse().getSuccess()) {
                    view.addToList(newAddress);
                    removeAddress(oldAddress, typeEmail);
                } else {
                    view.showSnackBarError("You have entered an invalid e-mail address");
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void removeAddress(final String address, Constants.EmailAddressesType typeEmail) {
        deleteAddressFromListUseCase.setData(address, typeEmail);
        deleteAddressFromListUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                view.hideLoading();
            }

            // An unsuccessful delete hides loading but shows no message and leaves the entry in
            // the view.
            @Override
            public void onNext(UserResponse addressResponse) {
                view.hideLoading();
                if (addressResponse.getResponse().getSuccess()) {
                    view.removeFromList(address);
                }
            }
        });
    }

    @Override
    public void getUser() {
        view.showLoading();
        getUserUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                view.hideLoading();
            }

            // hideLoading can run here and again in onCompleted; repeating it is expected. The
            // list is refreshed only on success.
            @Override
            public void onNext(UserResponse addressResponse) {
                view.hideLoading();
                if (addressResponse.getResponse().getSuccess()) {
                    view.setListData(addressResponse.getResponse().getData().getUser());
                }
            }
        });
    }

    @Override public void onDestroy() {
        addAddressToListUseCase.unsubscribe();
        deleteAddressFromListUseCase.unsubscribe();
        getUserUseCase.unsubscribe();
        super.onDestroy();
    }
}
