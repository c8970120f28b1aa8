/*
 * Signs up a new user from mail-server settings through the authorization API. setData collects
 * the address, login, host, port, encryption flag, password and protocol, plus a time zone id and
 * two locale strings, and getObservable sends them with a trailing fixed literal.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class SignUpWithEmailUseCase extends BaseUseCase {

    private String userEmail;
    private String userLogin;
    private String userHost;
    private String userPort;
    private boolean encrypted;
    private String userPassword;
    private String protocolName;
    private String timeZoneId;
    private String formatLocal;
    private String textLocale;

    public void setData(String userEmail, String userLogin, String userHost, String userPort, boolean encrypted,
                        String userPassword, String protocolName, String timeZoneId, String formatLocal,
                        String textLocale) {
        this.userEmail = userEmail;
        this.userLogin = userLogin;
        this.userHost = userHost;
        this.userPort = userPort;
        this.encrypted = encrypted;
        this.userPassword = userPassword;
        this.protocolName = protocolName;
        this.timeZoneId = timeZoneId;
        this.formatLocal = formatLocal;
        this.textLocale = textLocale;
    }

    @Override
    protected Observable getObservable() {
        // As in the add-account wrapper, only the encryption flag is turned into "true" or
        // "false"; the locale and time zone strings pass through unchanged.
        return RetrofitUtils.getAuthorizationApiServiceRx().signUpWithEmail(userEmail, userLogin,
                userHost, userPort, String.valueOf(encrypted), userPassword, protocolName, timeZoneId,
                formatLocal, textLocale, "api");
    }
}
