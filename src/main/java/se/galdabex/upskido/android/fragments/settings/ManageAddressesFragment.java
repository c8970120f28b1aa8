/*
 * Lists the user's email accounts from the fragment arguments in a RecyclerView and offers an add
 * row that opens AddAccountFragment unless the account count equals the limit. Between onStart and
 * onStop it is subscribed to UpdateAccountListEvent. On an update it asks the presenter for the
 * user, and updateAccountList, the ManageAddressesView callback, rebuilds the list. A back stack
 * listener, registered in onCreateView and removed in onDestroyView, resets the toolbar title and
 * hides the menu when this fragment is on top of main_content again.
 */
package se.galdabex.upskido.android.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.BaseDrawerActivity;
import se.galdabex.upskido.android.adapters.AccountRecyclerViewAdapter;
import se.galdabex.upskido.android.events.UpdateAccountListEvent;
import se.galdabex.upskido.android.fragments.BaseFragment;
import se.galdabex.upskido.android.interfaces.IManageAddressesPresenter;
import se.galdabex.upskido.android.models.userModel.Account;
import se.galdabex.upskido.android.presenters.ManageAddressesPresenter;
import se.galdabex.upskido.android.views.ManageAddressesView;

public class ManageAddressesFragment extends BaseFragment<IManageAddressesPresenter> implements ManageAddressesView {

    private RelativeLayout addAddressContainer;
    private RecyclerView addressesRecyclerView;

    private ManageAddressesPresenter manageAddressesPresenter;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * A null list is stored as an empty list, so onCreateView always reads back a list. The count
     * and limit are kept for the add-row check.
     */
    public static ManageAddressesFragment newInstance(ArrayList<Account> accountsListIn, int count, int limit) {
        ManageAddressesFragment manageAddressesFragment = new ManageAddressesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("accountsList", accountsListIn != null ? accountsListIn : new ArrayList<>());
        args.putInt("account_count", count);
        args.putInt("account_limit", limit);
        manageAddressesFragment.setArguments(args);
        return manageAddressesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manage_account, container, false);
        manageAddressesPresenter = new ManageAddressesPresenter(this);
        initUI(v);

        setUpFragmentStackListener();

        ArrayList<Account> accountsList = new ArrayList<>();
        if (accountsList.size() != 0) {
            accountsList.clear();
        }

        // The first rendering comes from the arguments. Later refreshes arrive through
        // updateAccountList instead.
        accountsList = getArguments().getParcelableArrayList("accountsList");
        updateAccountList(accountsList);

        addAddressContainer.setOnClickListener(view -> {
            // Only equality blocks: count 5 with limit 5 shows the error, while count 4 with limit
            // 5 opens the add screen. Both values stay as they were at creation and are not
            // updated by list refreshes.
            if (getArguments().getInt("account_count") == getArguments().getInt("account_limit")) {
                showSnackBarError("You can't have more than " + getArguments().getInt("account_limit") + " accounts");
            } else {
                // add plus addToBackStack keeps this fragment underneath, so back returns here and
                // triggers the listener.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_content, AddAccountFragment.newInstance(), null)
                        .addToBackStack(null).commit();
            }
        });
        return v;
    }

    private void initUI(View v) {
        addressesRecyclerView = (RecyclerView) v.findViewById(R.id.account_list);
        addAddressContainer = (RelativeLayout) v.findViewById(R.id.add_address_container);
    }

    private void initToolbar() {
        ((BaseDrawerActivity) getActivity()).setUpToolbarArrow();
        ((BaseDrawerActivity) getActivity()).disableToolbarCountContainer();
        ((BaseDrawerActivity) getActivity()).disableMenuSwipe();
        ((BaseDrawerActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.settings_accountInfo_subscription_accounts_label));
        // Hides this fragment's menu items while the account list is shown.
        setMenuVisibility(false);
    }

    @Override
    public void updateAccountList(List<Account> accountList) {
        // Each call builds a new adapter and layout manager, replacing the whole list instead of
        // updating rows.
        AccountRecyclerViewAdapter accountRecyclerViewAdapter = new AccountRecyclerViewAdapter(getActivity(), accountList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        addressesRecyclerView.setLayoutManager(mLayoutManager);
        addressesRecyclerView.setAdapter(accountRecyclerViewAdapter);
    }

    /**
     * MAIN delivers the event on the UI thread, whichever thread posted it. Events whose
     * isUpdate() is false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateAccountListEvent event) {
        if (event.isUpdate()) {
            manageAddressesPresenter.getUser();
        }
    }

    /**
     * Acts only when the fragment in main_content is a ManageAddressesFragment. It then resets the
     * toolbar and hides the menu.
     */
    private void setUpFragmentStackListener() {
        backStackListener = () -> {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null && getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content) != null) {
                Fragment activeFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content);
                if (activeFragment instanceof ManageAddressesFragment) {
                    initToolbar();
                }
            }
        };
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onDestroyView() {
        // The field is cleared even when the activity is already gone, so a later view starts
        // without a stale listener.
        if (backStackListener != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        backStackListener = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while this fragment is stopped are not received, since it registers here
        // and unregisters in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
