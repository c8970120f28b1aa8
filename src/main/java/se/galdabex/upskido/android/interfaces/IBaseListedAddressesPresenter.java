package se.galdabex.upskido.android.interfaces;

import se.galdabex.upskido.android.utils.Constants;

/**
 * Address list operations take the address and the list type from
 * Constants.EmailAddressesType.
 */
public interface IBaseListedAddressesPresenter extends IBasePresenter{
    void getUser();

    void removeAddress(String address, Constants.EmailAddressesType emailAddressesType);

    void editAddress(String oldAddress, String newAddress, Constants.EmailAddressesType emailAddressesType);

    void addAddress(String address, Constants.EmailAddressesType emailAddressesType);
}
