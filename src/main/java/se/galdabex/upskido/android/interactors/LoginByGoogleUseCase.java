/*
 * Logs in with an email and a provider token through the authorization API; the values come from
 * the two-argument constructor or from setData, and the getters read them back.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class LoginByGoogleUseCase extends BaseUseCase {

    private String userEmail;
    private String userToken;

    @SuppressWarnings("unused")
    public LoginByGoogleUseCase() {
        super();
    }

    public LoginByGoogleUseCase(String userEmail, String userToken) {
        this.userEmail = userEmail;
        this.userToken = userToken;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setData(String userEmail, String userToken) {
        this.userEmail = userEmail;
        this.userToken = userToken;
    }

    @Override
    protected Observable getObservable() {
        // Three fixed arguments follow the email and token: two string literals and true.
        return RetrofitUtils.getAuthorizationApiServiceRx().loginByGoogle(userEmail, userToken, "login", "google", true);
    }
}
