/*
 * Wraps the authorization API call that fetches the content of one message, by the id string that
 * setData stores.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class GetMessageContentUseCase extends BaseUseCase {

    private String messageId;

    public void setData(String messageId) {
        this.messageId = messageId;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().getMessageContent(messageId);
    }
}
