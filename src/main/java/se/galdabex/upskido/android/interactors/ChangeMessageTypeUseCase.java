/*
 * Wraps one authorization API call that moves a message to another category along with the
 * doRelease flag; setData stores the id, category and flag, and getObservable forwards them
 * unchanged.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class ChangeMessageTypeUseCase extends BaseUseCase {

    private long messageId;
    private String category;
    private boolean doRelease;

    public void setData(long messageId, String category, boolean doRelease) {
        this.messageId = messageId;
        this.category = category;
        this.doRelease = doRelease;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().changeMessageType(messageId, category, doRelease);
    }
}
