package se.galdabex.upskido.android.interfaces;

/**
 * Account ids are Strings here; the long taken by ChangeMessageTypeListener is a message id.
 */
public interface IEmailAccountSettingsPresenter extends IBasePresenter {
    void pauseAccount(String accountId);
    void resumeAccount(String accountId);
    void deleteAccount(String accountId);
}
