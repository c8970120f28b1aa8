/*
 * Presenter contract for loading the current user and saving an edited Customer.
 */
package se.galdabex.upskido.android.interfaces;

import se.galdabex.upskido.android.models.userModel.Customer;

public interface IAccountPresenter extends IBasePresenter {
    void getUser();

    void saveUser(Customer user);
}
