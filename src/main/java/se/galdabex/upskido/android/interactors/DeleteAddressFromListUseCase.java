/*
 * Mirror of the add-to-list wrapper: removes an address from the black list or the white list,
 * picking the endpoint from the tab type given to setData.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;
import se.galdabex.upskido.android.utils.Constants;

public class DeleteAddressFromListUseCase extends BaseUseCase {

    private String address;
    private Constants.EmailAddressesType currentTabType;

    public void setData(String address, Constants.EmailAddressesType currentTabType) {
        this.address = address;
        this.currentTabType = currentTabType;
    }

    @Override
    protected Observable getObservable() {
        // Any tab type other than BlackList, null included, selects the white-list call.
        return currentTabType == Constants.EmailAddressesType.BlackList ?
                RetrofitUtils.getAuthorizationApiServiceRx().deleteFromBlackList(address) :
                RetrofitUtils.getAuthorizationApiServiceRx().deleteFromWhiteList(address);
    }
}
