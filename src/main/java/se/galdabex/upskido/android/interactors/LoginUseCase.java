/*
 * Logs in with an email and a password through the authorization API; the inputs come from the
 * two-argument constructor or from setData, and the getters read them back.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class LoginUseCase extends BaseUseCase {

    private String userEmail;
    private String userPassword;

    public LoginUseCase() {
        super();
    }

    /**
     * This constructor also uses the default schedulers, since Java inserts an implicit super()
     * call.
     */
    public LoginUseCase(String userEmail, String userPassword) {
        this.userEmail = userEmail;
        this.userPassword = userPassword;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setData(String userEmail, String userPassword) {
        this.userEmail = userEmail;
        this.userPassword = userPassword;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().loginByEmail(userEmail, userPassword);
    }
}
