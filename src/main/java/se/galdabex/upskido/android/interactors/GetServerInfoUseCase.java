/*
 * Wraps the authorization API call that fetches server info for an email and password; setData
 * also takes whether the email is registered, and getObservable adds a fixed fourth literal.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class GetServerInfoUseCase extends BaseUseCase {

    private String userEmail;
    private String userPassword;
    private boolean emailRegistered;

    public void setData(String userEmail, String userPassword, boolean emailRegistered) {
        this.userEmail = userEmail;
        this.userPassword = userPassword;
        this.emailRegistered = emailRegistered;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().getServerInfo(userEmail, userPassword,
                emailRegistered, "remote");
    }
}
