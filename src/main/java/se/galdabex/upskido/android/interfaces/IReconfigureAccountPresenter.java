package se.galdabex.upskido.android.interfaces;

import android.support.v4.app.FragmentActivity;

public interface IReconfigureAccountPresenter extends IBasePresenter {

    void getProvider(String email);

    void reconfigAccountByOutlook(String accountId, FragmentActivity activity);

    void reconfigAccountGoogle(String accountId, String email, String token);

    /**
     * Takes the same arguments as the add-account path and, unlike the other reconfigure methods,
     * no accountId.
     */
    void reconfigAccountWithEmail(String email, String login, String host, String port,
                                  boolean isSSl, String password, String protocol);

}
