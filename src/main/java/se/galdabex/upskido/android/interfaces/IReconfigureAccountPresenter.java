package se.galdabex.upskido.android.interfaces;

import android.support.v4.app.FragmentActivity;

public interface IReconfigureAccountPresenter extends IBasePresenter {

    void getProvider(String host);

    void reconfigAccountByOutlook(String accountId, FragmentActivity activity);

    void reconfigAccountGoogle(String idToken, String accountId, String email);

    /**
     * Unlike the add-account path, reconfiguration takes accountId and has no hostname argument.
     */
    void reconfigAccountWithEmail(String email, String name, String password, String accountId,
                                  boolean enableSSL, String inServer, String outServer);

}
