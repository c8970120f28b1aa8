/*
 * Presenter contract for loading the current user and saving a User, whereas the account presenter
 * saves a Customer.
 */
package se.galdabex.upskido.android.interfaces;

import se.galdabex.upskido.android.models.userModel.User;

public interface ISettingsPresenter extends IBasePresenter{
    void getUser();

    void saveUser(User user);
}
