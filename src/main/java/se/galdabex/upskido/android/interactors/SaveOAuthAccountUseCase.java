/*
 * Saves a token-based account through the authorization API: setData takes the record id, user id,
 * email, token and provider, and getObservable sends them with a fixed source literal.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class SaveOAuthAccountUseCase extends BaseUseCase {

    private String id;
    private String userId;
    private String provider;
    private String userToken;
    private String userEmail;

    /**
     * setData takes email, token, provider in that order, but the call sends provider, token,
     * email, so callers must follow setData's order.
     */
    public void setData(String id, String userId, String userEmail, String userToken, String provider) {
        this.id = id;
        this.userId = userId;
        this.provider = provider;
        this.userToken = userToken;
        this.userEmail = userEmail;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().saveOauthAccount(id, userId, provider, userToken,
                userEmail, "save-account-android");
    }
}
