package se.galdabex.upskido.android.interfaces;

import se.galdabex.upskido.android.utils.Constants;

/**
 * Address list operations are scoped by account and by the list type from
 * Constants.EmailAddressesType.
 */
public interface IBaseListedAddressesPresenter extends IBasePresenter{
    void getUser();

    void removeAddress(String account, Constants.EmailAddressesType emailAddressesType);

    void editAddress(String address, String account, Constants.EmailAddressesType emailAddressesType);

    void addAddress(String account, Constants.EmailAddressesType emailAddressesType);
}
