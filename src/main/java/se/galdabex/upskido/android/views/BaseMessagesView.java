/*
 * Contract for a paged message list screen: receives item pages, stops refresh, clears the list,
 * enables loading per page, and can open login, set up the drawer or show expiry.
 */
package se.galdabex.upskido.android.views;

import java.util.List;

import se.galdabex.upskido.android.models.messageModel.Item;
import se.galdabex.upskido.android.models.userModel.UserData;

public interface BaseMessagesView extends BaseView {
    void updateMessageList(List<Item> messagesList, int page);

    void stopRefresh();

    void clearList();

    void showLoginScreen();

    void setUpDrawerPanel(UserData userData);

    void enableUpdateMessageList(boolean isEnable, int page);

    void showExpiredText();
}
