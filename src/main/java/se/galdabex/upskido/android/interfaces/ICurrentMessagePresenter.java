/*
 * Presenter contract for one opened message: loading its content, moving it between tabs or
 * categories, listing its sender, and deleting it, all by String message id.
 */
package se.galdabex.upskido.android.interfaces;

public interface ICurrentMessagePresenter extends IBasePresenter {
    void getMessageContent(String messageId);

    void changeMessageType(Boolean moveToNormalTab, String category, String messageId);

    void addAddressToList(String fromAddress, boolean isWhitelistAction);

    void deleteMessage(String id);
}
