/*
 * Shows the Blocked tab's messages; this tab makes the base fragment pass true for its blocked-tab
 * flags.
 */
package se.galdabex.upskido.android.fragments.messages;

import se.galdabex.upskido.android.utils.Constants;

public class BlockedMessagesFragment extends BaseMessagesFragment {

    @Override
    public Constants.TabsType getCurrentTabType() {
        return Constants.TabsType.Blocked;
    }

}
