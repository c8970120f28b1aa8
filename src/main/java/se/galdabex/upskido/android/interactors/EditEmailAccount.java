/*
 * Wraps the authorization API call saveEmailAccount, which sends the same eight server-setting
 * fields as the add-account wrapper; setData stores them, and getObservable reads them when
 * execute runs.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class EditEmailAccount extends BaseUseCase {

    private String userId;
    private String userEmail;
    private String userLogin;
    private String userHost;
    private String userPort;
    private boolean encrypted;
    private String userPassword;
    private String protocolName;

    public void setData(String userId, String userEmail, String userLogin, String userHost, String userPort,
                        boolean encrypted, String userPassword, String protocolName) {
        this.userId = userId;
        this.userEmail = userEmail;
        this.userLogin = userLogin;
        this.userHost = userHost;
        this.userPort = userPort;
        this.encrypted = encrypted;
        this.userPassword = userPassword;
        this.protocolName = protocolName;
    }

    @Override
    protected Observable getObservable() {
        // Only the encryption flag is converted, by String.valueOf, to "true" or "false"; every
        // other field goes out as given.
        return RetrofitUtils.getAuthorizationApiServiceRx().saveEmailAccount(userId, userEmail, userLogin,
                userHost, userPort, String.valueOf(encrypted), userPassword, protocolName);
    }
}
