/*
 * Shows the messages screen as two tabs, blocked and allowed, whose pages come from a pager
 * adapter, and seeds the stored classification filter when it is empty. onCreateView inflates the
 * layout, binds the tab bar and pager in initUI, and only then builds the tabs, because setUpTabs
 * uses the fields initUI fills. If the stored set under "user_classifications_types" holds no
 * entries, all five classifications are written back, so the filter starts with every kind
 * selected.
 */
package se.galdabex.upskido.android.fragments.messages;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.adapters.MessagesTabsPagerAdapter;
import se.galdabex.upskido.android.adapters.NonSwipeableViewPager;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.UserPreferences;

public class MessagesFragment extends Fragment {
    private TabLayout messageTabLayout;
    private NonSwipeableViewPager messageViewPager;
    /**
     * Root of the inflated layout; initUI searches it for the tab bar and the pager.
     */
    private View view;

    public static MessagesFragment newInstance() {
        return new MessagesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_messages, container, false);
        initUI();
        setUpTabs();

        // Default to showing every classification when none are stored yet
        Set<String> userClassificationsPreferences = UserPreferences.getUserClassificationsPreferences(getActivity(), "user_classifications_types");
        // An empty set means nothing has been chosen yet, so a later screen reading this key finds
        // every classification instead of none.
        if ( userClassificationsPreferences.size() == 0){
            Set<String> classificationsSet = new HashSet<>();
            classificationsSet.add(Constants.Classification.Virus.toString());
            classificationsSet.add(Constants.Classification.Spam.toString());
            classificationsSet.add(Constants.Classification.NewsletterBlocked.toString());
            classificationsSet.add(Constants.Classification.NewsletterAllowed.toString());
            classificationsSet.add(Constants.Classification.Ok.toString());
            UserPreferences.setUserClassificationsPreferences(getActivity(), "user_classifications_types", classificationsSet);
        }
        return view;
    }

    private void setUpTabs() {
        MessagesTabsPagerAdapter adapter = new MessagesTabsPagerAdapter(getChildFragmentManager());
        messageViewPager.setAdapter(adapter);
        // Must come before getTabAt, since setupWithViewPager creates one tab per adapter page.
        messageTabLayout.setupWithViewPager(messageViewPager);

        // Tabs 0 and 1 get custom views; the first is the blocked list and the second the allowed
        // list.
        messageTabLayout.getTabAt(0).setCustomView(setTab(getString(R.string.messages_blocked_title), R.drawable.ic_tab_block));
        messageTabLayout.getTabAt(1).setCustomView(setTab(getString(R.string.messages_allowed_title), R.drawable.ic_tab_check));
    }

    private void initUI() {
        messageTabLayout = view.findViewById(R.id.message_tabs);
        messageViewPager = view.findViewById(R.id.message_viewpager);
    }

    /**
     * Inflates a fresh TextView for one tab, with the title as text and the icon drawn on its
     * left.
     */
    private TextView setTab(String title, int iconId) {
        TextView tab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tab.setText(title);
        tab.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        return tab;
    }
}
