/*
 * Signs up through the authorization API with a provider token and an email; setData takes the
 * email first, but the call sends two fixed literals, then the token, then the email.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class SignUpByOutlookUseCase extends BaseUseCase {

    private String userToken;
    private String userEmail;

    public void setData(String userEmail, String userToken) {
        this.userToken = userToken;
        this.userEmail = userEmail;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().signUpByOutlook("windows", "signup", userToken, userEmail);
    }
}
