package se.galdabex.upskido.android.views;

import se.galdabex.upskido.android.models.userModel.User;

/**
 * setListData refills from a User; add and remove change one entry by address.
 */
public interface BaseListedAddressesView extends BaseView {
    void setListData(User user);

    void addToList(String address);

    void removeFromList(String address);
}
