/*
 * Requests one page of messages from the authorization API. setData takes the archive flag, start
 * index, classification list, search text and account, and resets every other filter to fixed
 * values, so getObservable always sends the same defaults for them.
 */
package se.galdabex.upskido.android.interactors;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import se.galdabex.upskido.android.network.RetrofitUtils;

public class GetMessagesByTypeUseCase extends BaseUseCase {

    private boolean onlyUncertain;
    private boolean showReported;
    private boolean showDelivered;
    private boolean archived;
    private Double okConfidenceMin;
    private Double spamConfidenceMin;
    private Double okConfidenceMax;
    private Double spamConfidenceMax;
    private Integer startIndex;
    private Integer maxItems;
    private String accountId;
    private String searchParam;
    /**
     * setData replaces this list with the caller's own, so a null argument is sent as null rather
     * than as an empty list.
     */
    private List<String> classifications = new ArrayList<>();

    public void setData(boolean archived, Integer startIndex, List<String> classifications,
                        String searchParam, String accountId) {
        this.onlyUncertain = false;
        this.showReported = false;
        this.showDelivered = true;
        this.archived = archived;
        this.startIndex = startIndex;
        // Page size is fixed at 20 items per request.
        this.maxItems = 20;
        // Both confidence ranges are reset to 0.0 through 1.0 on every setData call.
        this.okConfidenceMin = 0.0;
        this.spamConfidenceMin = 0.0;
        this.okConfidenceMax = 1.0;
        this.spamConfidenceMax = 1.0;
        this.searchParam = searchParam;
        this.classifications = classifications;
        this.accountId = accountId;
    }

    @Override
    protected Observable getObservable() {
        // The argument order splits the bounds: both minimums come before the paging and account
        // arguments, and both maximums come after them.
        return RetrofitUtils.getAuthorizationApiServiceRx().getMessages(onlyUncertain, showReported, showDelivered,
                archived, okConfidenceMin, spamConfidenceMin, startIndex, maxItems, accountId, okConfidenceMax,
                spamConfidenceMax, searchParam, classifications);
    }
}
