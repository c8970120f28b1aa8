/*
 * Supplies a two-page pager, with the blocked messages fragment at index 0 and the allowed
 * messages fragment at index 1. Both fragments are created once in the constructor, and getItem
 * returns those same instances each time it is called.
 */
package se.galdabex.upskido.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import se.galdabex.upskido.android.fragments.messages.AllowedMessagesFragment;
import se.galdabex.upskido.android.fragments.messages.BaseMessagesFragment;
import se.galdabex.upskido.android.fragments.messages.BlockedMessagesFragment;

public class MessagesTabsPagerAdapter extends FragmentPagerAdapter {
    private BlockedMessagesFragment blockedMessagesFragment;
    private AllowedMessagesFragment allowedMessagesFragment;
    /**
     * Holds the index last passed to getItem, which is not necessarily the page on screen, because
     * the pager calls getItem only when it has to create a page.
     */
    private int position;

    public MessagesTabsPagerAdapter(FragmentManager fm) {
        super(fm);
        blockedMessagesFragment = new BlockedMessagesFragment();
        allowedMessagesFragment = new AllowedMessagesFragment();
    }

    @Override
    public Fragment getItem(int index) {
        BaseMessagesFragment fragment = null;
        switch (index) {
            case 0:
                setPosition(0);
                fragment = blockedMessagesFragment;
                break;
            case 1:
                setPosition(1);
                fragment = allowedMessagesFragment;
                break;
        }
        // getCount returns 2, so the pager only requests indexes 0 and 1 and never receives the
        // null default.
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No tab titles are supplied.
        return null;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
