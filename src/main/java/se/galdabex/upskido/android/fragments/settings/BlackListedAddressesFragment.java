/*
 * The black-list variant of the listed addresses screen. It fixes the tab type to BlackList, so
 * the base class shows and edits the user's black list, and it uses the black-list header as the
 * toolbar title and search hint.
 */
package se.galdabex.upskido.android.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.utils.Constants;

public class BlackListedAddressesFragment extends BaseListedAddressesFragment {
    /**
     * No arguments are set; the list is loaded once the view is created.
     */
    public static BlackListedAddressesFragment newInstance() {
        return new BlackListedAddressesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        return super.onCreateView(layoutInflater, container, bundle);
    }

    @Override
    public Constants.EmailAddressesType getCurrentTabType() {
        return Constants.EmailAddressesType.BlackList;
    }

    @Override
    public String getTitleForToolbar() {
        return getResources().getString(R.string.settings_blacklist_header);
    }
}
