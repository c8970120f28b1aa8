package se.galdabex.upskido.android.interfaces;

/**
 * Account ids are Strings here, unlike the long used by ChangeMessageTypeListener.
 */
public interface IEmailAccountSettingsPresenter extends IBasePresenter {
    void pauseAccount(String accountId);
    void resumeAccount(String accountId);
    void deleteAccount(String accountId);
}
