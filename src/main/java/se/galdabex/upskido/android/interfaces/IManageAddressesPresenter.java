/*
 * Presenter contract whose only own method loads the current user, on top of the shared lifecycle
 * hooks.
 */
package se.galdabex.upskido.android.interfaces;

public interface IManageAddressesPresenter extends IBasePresenter{
    void getUser();
}
