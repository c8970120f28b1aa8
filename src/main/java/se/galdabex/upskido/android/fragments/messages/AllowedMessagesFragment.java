/*
 * Shows the Allowed tab's messages by returning that tab type to the shared base list fragment.
 */
package se.galdabex.upskido.android.fragments.messages;

import se.galdabex.upskido.android.utils.Constants;

public class AllowedMessagesFragment extends BaseMessagesFragment {

    @Override
    public Constants.TabsType getCurrentTabType() {
        return Constants.TabsType.Allowed;
    }
}
