/*
 * Wraps the authorization API call clearMessages; its only input is the blocked flag from setData,
 * which stays false until set.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class ClearMessagesUseCase extends BaseUseCase {

    private boolean blocked;

    public void setData(boolean blocked) {
        this.blocked = blocked;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().clearMessages(blocked);
    }
}
