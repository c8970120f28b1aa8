/*
 * Signs up a new user through the authorization API using only a provider token; two fixed
 * literals are sent ahead of it.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class SignUpByGoogleUseCase extends BaseUseCase {

    private String userToken;

    public void setData(String userToken) {
        this.userToken = userToken;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().signUpByGoogle("google", "signup", userToken);
    }
}
