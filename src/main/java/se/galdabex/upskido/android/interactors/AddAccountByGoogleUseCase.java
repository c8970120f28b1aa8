/*
 * Wraps one authorization API call that adds a token-based mail account for a user; setData stores
 * the inputs, and BaseUseCase.execute later calls getObservable to build the request.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class AddAccountByGoogleUseCase extends BaseUseCase {

    private String userId;
    private String userEmail;
    private String userToken;

    public void setData(String userId, String userEmail, String userToken) {
        this.userId = userId;
        this.userEmail = userEmail;
        this.userToken = userToken;
    }

    @Override
    protected Observable getObservable() {
        // Fields are read only here, so setData must run before execute.
        return RetrofitUtils.getAuthorizationApiServiceRx().createAccountByGoogle(userId, "google",
                "create-account-android", userToken, userEmail);
    }
}
