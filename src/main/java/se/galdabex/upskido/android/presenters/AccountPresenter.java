/*
 * Fetches the signed-in user and saves customer data through two use cases, and reports the
 * results to an AccountView. getUser shows a spinner and shows the user on success. If the reply
 * fails or says "Not logged in", it starts authorize with this presenter as listener, and
 * onAuthorizeSuccess then calls getUser again. saveUser replaces missing fields with defaults
 * before the request. onDestroy unsubscribes both use cases before the base cleanup.
 */
package se.galdabex.upskido.android.presenters;

import java.util.Locale;

import rx.Subscriber;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.interactors.GetUserUseCase;
import se.galdabex.upskido.android.interactors.SaveUserAccountUseCase;
import se.galdabex.upskido.android.interfaces.IAccountPresenter;
import se.galdabex.upskido.android.listeners.OnAuthorizationRequired;
import se.galdabex.upskido.android.models.userModel.Customer;
import se.galdabex.upskido.android.models.userModel.UserResponse;
import se.galdabex.upskido.android.utils.Utils;
import se.galdabex.upskido.android.views.AccountView;

public class AccountPresenter extends BasePresenter<AccountView> implements
        IAccountPresenter, OnAuthorizationRequired {
    private static final String TAG = AccountPresenter.class.getSimpleName();

    private GetUserUseCase getUserUseCase;
    private SaveUserAccountUseCase saveUserAccountUseCase;

    public AccountPresenter(AccountView view) {
        setView(view);

        getUserUseCase = new GetUserUseCase();
        saveUserAccountUseCase = new SaveUserAccountUseCase();
    }

    @Override
    public void getUser() {
        // The spinner stays up through any re-authorization, because hideLoading runs only once a
        // user is shown or an error occurs.
        view.showLoading();

        getUserUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Skips all UI work if the view or its context is gone, for example after the
                // screen is destroyed.
                if (view != null) {
                    if (view.context() != null) {
                        view.showSnackBarError(view.context().getString(R.string.login_error_connect));
                        view.hideLoading();
                    }
                }
            }

            @Override
            public void onNext(UserResponse userResponse) {
                if (userResponse.getResponse().getSuccess()) {
                    // A reply flagged as successful can still say "Not logged in", and that case
                    // is treated like a failure and sent to re-authorization.
                    if (userResponse.getResponse().getMessage().contains("Not logged in")) {
                        authorize(AccountPresenter.this);
                        return;
                    }

                    view.updateUI(userResponse.getResponse().getData().getUser());
                    view.hideLoading();
                } else
                    authorize(AccountPresenter.this);
            }
        });
    }

    @Override
    public void saveUser(Customer customer) {
        // Empty strings rather than nulls, so Retrofit still sends each key; a missing name goes
        // out as customer.name with no value instead of being left out.
        String name = "";
        String country;
        String firstName = "";
        String lastName = "";
        String email = "";
        if (Utils.hasText(customer.getName()))
            name = customer.getName();
        // Needs a non-null invoice object; without a country it falls back to the device locale's
        // country code, such as "SE" for a sv_SE locale.
        if (customer.getInvoiceInformation().getCountry() == null)
            country = Locale.getDefault().getCountry();
        else
            country = customer.getInvoiceInformation().getCountry().getCode();
        if (Utils.hasText(customer.getInvoiceInformation().getContactFirstName()))
            firstName = customer.getInvoiceInformation().getContactFirstName();
        if (Utils.hasText(customer.getInvoiceInformation().getContactLastName()))
            lastName = customer.getInvoiceInformation().getContactLastName();
        if (Utils.hasText(customer.getInvoiceInformation().getContactEmail()))
            email = customer.getInvoiceInformation().getContactEmail();

        // setData must come before execute so that the request carries these values.
        saveUserAccountUseCase.setData(name, firstName, lastName, email, country);
        saveUserAccountUseCase.execute(new Subscriber<UserResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showSnackBarError(view.context().getString(R.string.login_error_connect));
            }

            @Override
            public void onNext(UserResponse userResponse) {
                // The server's message is shown in the snack bar whether the save succeeded or
                // not.
                view.showSnackBarError(userResponse.getResponse().getMessage());
            }
        });
    }

    @Override
    public void onAuthorizeSuccess() {
        // Completes the loop that getUser started after a "Not logged in" reply by fetching the
        // user again.
        getUser();
    }

    @Override
    public void onAuthorizeFailed() {
    }

    @Override
    public void onDestroy() {
        // Stops both pending requests so that no callback reaches the view after it is destroyed.
        getUserUseCase.unsubscribe();
        saveUserAccountUseCase.unsubscribe();

        super.onDestroy();
    }
}
