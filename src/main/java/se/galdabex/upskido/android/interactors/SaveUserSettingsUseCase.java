/*
 * Saves user settings through the authorization API: setData stores the id, email, login, first
 * and last name, the report interval option and the newsletter filter flag, and getObservable
 * forwards all seven in the same order.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class SaveUserSettingsUseCase extends BaseUseCase {

    private String userId;
    private String userEmail;
    private String userLogin;
    private String userFirstName;
    private String userLastName;
    private int reportIntervalOption;
    private boolean newsletterFilterEnabled;

    public void setData(String userId, String userEmail, String userLogin, String userFirstName, String userLastName,
                        int reportIntervalOption, boolean newsletterFilterEnabled) {
        this.userId = userId;
        this.userEmail = userEmail;
        this.userLogin = userLogin;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
        this.reportIntervalOption = reportIntervalOption;
        this.newsletterFilterEnabled = newsletterFilterEnabled;
    }

    @Override
    protected Observable getObservable() {
        // Unlike the account wrappers, the int and the boolean go to the service as they are,
        // without String.valueOf.
        return RetrofitUtils.getAuthorizationApiServiceRx().saveUserSettings(userId, userEmail, userLogin,
                userFirstName, userLastName, reportIntervalOption, newsletterFilterEnabled);
    }
}
