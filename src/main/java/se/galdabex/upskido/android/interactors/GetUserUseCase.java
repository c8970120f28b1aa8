/*
 * Wraps the authorization API getUser call; with no inputs there is no setData, so execute can be
 * called directly.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class GetUserUseCase extends BaseUseCase {

    public GetUserUseCase() {

    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().getUser();
    }
}
