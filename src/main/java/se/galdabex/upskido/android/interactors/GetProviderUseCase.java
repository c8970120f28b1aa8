/*
 * Wraps the authorization API call that looks up the provider for an email address, sending the
 * address with a fixed source literal.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class GetProviderUseCase extends BaseUseCase {

    private String userEmail;

    public void setData(String userEmail) {
        this.userEmail = userEmail;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().getProvider(userEmail, "signup-android");
    }
}
