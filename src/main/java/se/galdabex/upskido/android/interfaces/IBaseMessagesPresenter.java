package se.galdabex.upskido.android.interfaces;

import se.galdabex.upskido.android.models.messageModel.Item;
import se.galdabex.upskido.android.utils.Constants;

public interface IBaseMessagesPresenter extends IBasePresenter {
    void getMessagesForType(Constants.TabsType tabsType, int pageCount, String emailFolder);
    /**
     * Message ids are Strings here while account ids are long, matching ChangeMessageTypeListener.
     */
    void changeMessageType(Constants.TabsType tabsType, String messageId, long accountId);
    void getUser();
    void deleteMessage(Item model);
    void clearMessages(boolean isQuarantined);
}
