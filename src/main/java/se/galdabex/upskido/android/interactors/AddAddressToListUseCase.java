/*
 * Adds one email address to either the black list or the white list through the authorization API,
 * choosing the endpoint from the tab type given to setData; the getters let a caller read back
 * which address and tab a request was for.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;
import se.galdabex.upskido.android.utils.Constants;

public class AddAddressToListUseCase extends BaseUseCase {

    private String address;
    private Constants.EmailAddressesType currentTabType;

    public void setData(String address, Constants.EmailAddressesType currentTabType) {
        this.address = address;
        this.currentTabType = currentTabType;
    }

    public Constants.EmailAddressesType getCurrentTabType() {
        return currentTabType;
    }

    public String getAddress() {
        return address;
    }

    @Override
    protected Observable getObservable() {
        // Only BlackList picks the black-list call; any other tab type, null included, goes to the
        // white list.
        return currentTabType == Constants.EmailAddressesType.BlackList ?
                RetrofitUtils.getAuthorizationApiServiceRx().addEmailToBlackList(address) :
                RetrofitUtils.getAuthorizationApiServiceRx().addEmailToWhiteList(address);
    }
}
