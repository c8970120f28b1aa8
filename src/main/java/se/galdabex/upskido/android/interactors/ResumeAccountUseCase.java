/*
 * Wraps the authorization API call that resumes one account, using the id string that setData
 * stores before execute.
 */
package se.galdabex.upskido.android.interactors;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class ResumeAccountUseCase extends BaseUseCase {

    private String accountId;

    public void setData(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected Observable getObservable() {
        return RetrofitUtils.getAuthorizationApiServiceRx().resumeAccount(accountId);
    }
}
