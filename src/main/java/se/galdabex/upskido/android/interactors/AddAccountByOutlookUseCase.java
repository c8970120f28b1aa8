/*
 * Wraps one authorization API call that adds a token-based mail account that also carries a
 * display name; setData stores the four inputs, and getObservable reads them when execute runs.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class AddAccountByOutlookUseCase extends BaseUseCase {

    private String userId;
    private String userEmail;
    private String userToken;
    private String userName;

    public void setData(String userId, String userEmail, String userToken, String userName) {
        this.userId = userId;
        this.userEmail = userEmail;
        this.userToken = userToken;
        this.userName = userName;
    }

    @Override
    protected Observable getObservable() {
        // The provider is a fixed literal, and the token is sent before the email, unlike the
        // order in setData.
        return RetrofitUtils.getAuthorizationApiServiceRx().createAccountByOutlook(userId, "windows",
                userToken, userEmail, userName);
    }
}
