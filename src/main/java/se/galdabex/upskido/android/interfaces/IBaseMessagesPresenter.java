package se.galdabex.upskido.android.interfaces;

import se.galdabex.upskido.android.models.messageModel.Item;
import se.galdabex.upskido.android.utils.Constants;

public interface IBaseMessagesPresenter extends IBasePresenter {
    void getMessagesForType(Constants.TabsType tabsType, int page, String searchText);
    /**
     * The category is a String and the message id a long, matching ChangeMessageTypeListener.
     */
    void changeMessageType(Constants.TabsType tabsType, String category, long messageId);
    void getUser();
    void deleteMessage(Item model);
    void clearMessages(boolean isQuarantined);
}
