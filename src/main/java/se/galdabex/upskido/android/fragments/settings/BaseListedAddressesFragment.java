/*
 * An abstract settings screen that shows one of the user's e-mail address lists and lets the user
 * search, add, edit and swipe to remove entries. Subclasses pick the list through
 * getCurrentTabType and supply the title. onCreateView builds the presenter and requests the user.
 * setListData then stores the matching list and renders it through checkListSize. Add, edit and
 * remove requests go to the presenter with the tab type, and the on-screen list changes only when
 * addToList or removeFromList is called. fullAddressesList is the shared unfiltered list; search
 * results are new lists that reach only the adapter.
 */
package se.galdabex.upskido.android.fragments.settings;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.BaseDrawerActivity;
import se.galdabex.upskido.android.adapters.ListedAddressesRecyclerViewAdapter;
import se.galdabex.upskido.android.fragments.BaseFragment;
import se.galdabex.upskido.android.interfaces.IBaseListedAddressesPresenter;
import se.galdabex.upskido.android.listeners.OnItemClickListener;
import se.galdabex.upskido.android.listeners.OnRemoveAddressListener;
import se.galdabex.upskido.android.models.userModel.User;
import se.galdabex.upskido.android.presenters.BaseListedAddressesPresenter;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.SwipeUtil;
import se.galdabex.upskido.android.views.BaseListedAddressesView;

public abstract class BaseListedAddressesFragment extends BaseFragment<IBaseListedAddressesPresenter> implements
        BaseListedAddressesView,
        OnItemClickListener,
        OnRemoveAddressListener {

    private RecyclerView addressesRecyclerView;
    private TextView listedAddressesEmptyText;
    /**
     * Rebuilt on every checkListSize call, so it always wraps whichever list (full or filtered) is
     * on screen.
     */
    private ListedAddressesRecyclerViewAdapter listedAddressesRecyclerViewAdapter;
    /**
     * Unfiltered list for the current tab, taken from the User in setListData and null until then.
     * Add and remove change it in place, while searches copy matches out of it.
     */
    private ArrayList<String> fullAddressesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //This creates the options menu
        setHasOptionsMenu(true);
        setMenuVisibility(true);
    }

    /**
     * Decides which of the user's lists is shown, and is sent with every add, edit and remove
     * request to the presenter.
     */
    public abstract Constants.EmailAddressesType getCurrentTabType();

    /**
     * Used both as the action bar title and as the search field hint.
     */
    public abstract String getTitleForToolbar();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_base_listed_addesses, container, false);

        // A new presenter is made each time the view is created; getUser is called only after
        // initUI so the views exist when list data arrives.
        presenter = new BaseListedAddressesPresenter(this);
        initUI(view);

        ((BaseDrawerActivity) getActivity()).setUpToolbarArrow();
        ((BaseDrawerActivity) getActivity()).getSupportActionBar().setTitle(getTitleForToolbar());

        presenter.getUser();
        return view;
    }

    /**
     * This initializes the UI
     *
     * @param view root view of the fragment
     */
    private void initUI(View view) {
        addressesRecyclerView = (RecyclerView) view.findViewById(R.id.listed_addresses_list);
        listedAddressesEmptyText = (TextView) view.findViewById(R.id.listed_addresses_empty);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        addressesRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so this menu's items are not added
        // twice.
        menu.clear();
        inflater.inflate(R.menu.listed_addresses_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.listed_addresses_menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        ((ImageView) searchView.findViewById(R.id.search_button)).setImageResource(R.drawable.ic_search);
        setUpSearchView(searchView);
        // Returning false keeps the SearchView's default close behaviour, which clears the query
        // and collapses the view. The full list is redrawn.
        searchView.setOnCloseListener(() -> {
            checkListSize(fullAddressesList);
            return false;
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Before setListData has run there is no list, so a submitted query does nothing.
                // The query is trimmed, so " bob " searches for "bob".
                if (fullAddressesList != null) {
                    searchInArray(fullAddressesList, query.trim());
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Links the SearchView to the searchable configuration declared for the host activity.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The typed text is passed to the presenter without checks; the list updates only if
            // the presenter later calls addToList.
            case R.id.add_listed_addresses_item:
                final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                final EditText edittext = new EditText(getActivity());
                alert.setTitle(getResources().getString(R.string.user_listed_addresses_add_dialog_title));

                alert.setView(edittext);

                alert.setPositiveButton(getResources().getString(R.string.button_add), (dialog, whichButton) -> {
                    presenter.addAddress(edittext.getText().toString(), getCurrentTabType());
                    dialog.cancel();
                });

                alert.setNegativeButton(getResources().getString(R.string.button_cancel), (dialog, whichButton) -> dialog.cancel());

                alert.show();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void searchInArray(ArrayList<String> addressesForList, String searchQuery) {
        ArrayList<String> searchedAddressList = new ArrayList<>();

        for (String address : addressesForList) {
            if (address.contains(searchQuery)) {
                searchedAddressList.add(address);
            }
        }
        checkListSize(searchedAddressList);
    }

    /**
     * Check addresses list and send it to adapter.
     * If it's empty show empty text
     *
     * @param addressList addresses list
     */
    private void checkListSize(ArrayList<String> addressList) {
        // A null or empty list hides the RecyclerView and shows the empty text. Otherwise a new
        // adapter is built with this fragment as its click and removal listener.
        if (addressList != null && addressList.size() > 0) {
            addressesRecyclerView.setVisibility(View.VISIBLE);
            listedAddressesRecyclerViewAdapter = new ListedAddressesRecyclerViewAdapter(addressList, this);
            addressesRecyclerView.setAdapter(listedAddressesRecyclerViewAdapter);
            listedAddressesEmptyText.setVisibility(View.GONE);
        } else {
            listedAddressesEmptyText.setVisibility(View.VISIBLE);
            addressesRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Set search view customization
     *
     * @param searchView search view for customization
     */
    private void setUpSearchView(SearchView searchView) {
        // These ids name child views inside the support SearchView's own layout: the text field
        // and its underline plate.
        EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
        searchPlate.setHint(getTitleForToolbar());
        searchPlate.setTextColor(ContextCompat.getColor(getActivity(), R.color.action_bar_search_text));
        searchPlate.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.material_light));
        View searchPlateView = searchView.findViewById(R.id.search_plate);
        searchPlateView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
    }

    @Override
    public void addToList(String address) {
        // The full list may be null while the user's list has none
        ArrayList<String> addresses = fullAddressesList != null
                ? fullAddressesList : new ArrayList<>();
        // Inserting at index 0 puts the new address at the top. The full list is then shown, which
        // drops any active search filter.
        addresses.add(0, address);
        fullAddressesList = addresses;
        checkListSize(addresses);
    }

    @Override
    public void removeFromList(String address) {
        // Only the first equal entry is removed, and an absent address just redraws the list. Like
        // adding, this shows the full list and drops any search filter.
        ArrayList<String> addresses = fullAddressesList;
        if (addresses.contains(address)) {
            addresses.remove(address);
        }
        checkListSize(addresses);
    }

    @Override
    public void changeAddress(final String address) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        final EditText edittext = new EditText(getActivity());
        alert.setTitle(getResources().getString(R.string.user_listed_addresses_edit_dialog_title));
        edittext.setText(address);
        alert.setView(edittext);

        alert.setPositiveButton(getResources().getString(R.string.button_save), (dialog, whichButton) -> {
            if (!address.equals(edittext.getText().toString())) {
                presenter.editAddress(address, edittext.getText().toString(), getCurrentTabType());
            }
            dialog.cancel();
        });

        alert.setNegativeButton(getResources().getString(R.string.button_cancel), (dialog, whichButton) -> dialog.cancel());

        alert.show();
    }

    private void setSwipeForRecyclerView() {
        // Only left swipes are handled.
        SwipeUtil swipeHelper = new SwipeUtil(0, ItemTouchHelper.LEFT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int swipedPosition = viewHolder.getAdapterPosition();

                ListedAddressesRecyclerViewAdapter adapter = (ListedAddressesRecyclerViewAdapter) addressesRecyclerView.getAdapter();
                // The swipe only marks the row in the adapter as pending removal; the address is
                // not removed here.
                adapter.pendingRemoval(swipedPosition);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {


                int position = viewHolder.getAdapterPosition();
                ListedAddressesRecyclerViewAdapter adapter = (ListedAddressesRecyclerViewAdapter) addressesRecyclerView.getAdapter();

                // A row already pending removal cannot be swiped again, because returning 0
                // disables swiping for that row.
                if (adapter.isPendingRemoval(position)) {

                    return 0;
                }

                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };


        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeHelper);
        mItemTouchHelper.attachToRecyclerView(addressesRecyclerView);
        // The colour is set on the helper after it is attached.
        swipeHelper.setLeftСolorCode(ContextCompat.getColor(getActivity(), R.color.light_gray));
    }

    @Override
    public void removeAddress(String address) {
        // The tab type tells the presenter which list to remove from; the screen updates only
        // through removeFromList.
        presenter.removeAddress(address, getCurrentTabType());
    }

    @Override
    public void setListData(User user) {
        if (user != null) {
            // Sets a fresh layout manager each time list data arrives.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            addressesRecyclerView.setLayoutManager(mLayoutManager);
            // Any tab type other than BlackList shows the white list.
            if (getCurrentTabType() == Constants.EmailAddressesType.BlackList) {
                fullAddressesList = user.getBlackList();
            } else {
                fullAddressesList = user.getWhiteList();
            }
            checkListSize(fullAddressesList);
            setSwipeForRecyclerView();
        }
    }

    @Override
    public void deleteAddress(String address) {
        // Same path as a removal triggered from the adapter.
        removeAddress(address);
    }
}
