package se.galdabex.upskido.android.views;

import se.galdabex.upskido.android.models.userModel.User;

/**
 * setListData refills from a User; add and remove change one entry by name.
 */
public interface BaseListedAddressesView extends BaseView {
    void setListData(User user);

    void addToList(String listName);

    void removeFromList(String listName);
}
