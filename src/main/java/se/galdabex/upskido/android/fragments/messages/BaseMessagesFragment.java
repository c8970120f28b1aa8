/*
 * Shows one tab's messages in a paged, pull-to-refresh list, with search, menu actions and
 * swipe-to-remove rows. Subclasses choose the tab through getCurrentTabType, and every fetch and
 * presenter call passes that tab. The presenter answers through the BaseMessagesView callbacks.
 * Page 0 replaces the list and rebuilds the adapter, and later pages are appended through the
 * adapter. searchQuery is sent with most fetches. Pull-to-refresh, closing search and a return to
 * MessagesFragment clear it, and submitting a search sets it. Between onStart and onStop the
 * fragment is registered on the EventBus, so reload events only arrive while it is started.
 */
package se.galdabex.upskido.android.fragments.messages;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.AuthorizationActivity;
import se.galdabex.upskido.android.activities.BaseDrawerActivity;
import se.galdabex.upskido.android.adapters.SectionedRecyclerAdapter;
import se.galdabex.upskido.android.events.UpdateMessageListEvent;
import se.galdabex.upskido.android.fragments.BaseFragment;
import se.galdabex.upskido.android.interfaces.IBaseMessagesPresenter;
import se.galdabex.upskido.android.listeners.ChangeMessageTypeListener;
import se.galdabex.upskido.android.listeners.EndlessRecyclerOnScrollListener;
import se.galdabex.upskido.android.listeners.OnRemoveMessageListener;
import se.galdabex.upskido.android.models.messageModel.Item;
import se.galdabex.upskido.android.models.userModel.UserData;
import se.galdabex.upskido.android.presenters.BaseMessagesPresenter;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.DialogUtils;
import se.galdabex.upskido.android.utils.SwipeUtil;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.utils.Utils;
import se.galdabex.upskido.android.views.BaseMessagesView;

public abstract class BaseMessagesFragment extends BaseFragment<IBaseMessagesPresenter> implements BaseMessagesView,
        ChangeMessageTypeListener, OnRemoveMessageListener {

    // views
    private SwipeRefreshLayout swipeContainer;
    /**
     * Made visible when a page-0 reset starts and hidden again whenever a page of messages
     * arrives.
     */
    private TextView emptyListTextView;
    private RecyclerView recyclerView;
    /**
     * Bottom progress indicator, shown only by load-more and hidden by either presenter callback.
     */
    private RelativeLayout progressBarContainer;
    // Recycler
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Replaced by a new instance on every page-0 load, so code that needs the live adapter reads
     * it from recyclerView instead.
     */
    private SectionedRecyclerAdapter sectionedRecyclerAdapter;
    //data
    private List<Item> messagesList = new ArrayList<>();
    /**
     * Trimmed text of the last submitted search, sent with most fetches.
     */
    private String searchQuery = "";
    /**
     * Kept in a field so onDestroyView can unregister this exact listener from the activity's
     * FragmentManager.
     */
    private FragmentManager.OnBackStackChangedListener backStackChangedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search, empty, refresh and
        // classification items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_base_message, container, false);
        // Registers on the host activity's FragmentManager, so getActivity() must already be
        // attached here.
        setUpFragmentStackListener();
        // A new presenter is made for each created view, bound to this fragment as view and to the
        // subclass's tab.
        presenter = new BaseMessagesPresenter(this, getCurrentTabType());
        // initUI assigns the view fields that onViewCreated and later callbacks read, so it must
        // run before them.
        initUI(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpSwipeContainer();
        // The spinner shows at once and stays until a presenter callback or stopRefresh turns it
        // off.
        swipeContainer.setRefreshing(true);
        presenter.getUser();
    }

    public abstract Constants.TabsType getCurrentTabType();

    /**
     * Shared path for menu, refresh, event and back-stack reloads: it starts the pull-to-refresh
     * spinner, then asks the presenter for the page with the current search text.
     */
    private void getMessagesForType(Constants.TabsType currentTabType, int page) {
        swipeContainer.setRefreshing(true);
        presenter.getMessagesForType(currentTabType, page, searchQuery);
    }

    @Override
    public void enableUpdateMessageList(boolean isEnable, int page) {
        progressBarContainer.setVisibility(View.GONE);
        swipeContainer.setRefreshing(isEnable);
        if (page == 0) {
            messagesList.clear();
            emptyListTextView.setVisibility(View.VISIBLE);
            setUpListAdapter();
            recyclerView.setAdapter(sectionedRecyclerAdapter);
        }
    }

    @Override
    public void updateMessageList(List<Item> messages, int page) {
        swipeContainer.setRefreshing(false);
        progressBarContainer.setVisibility(View.GONE);
        emptyListTextView.setVisibility(View.GONE);
        if (page == 0) {
            messagesList.clear();
            messagesList.addAll(messages);
            setUpListAdapter();
        } else {
            sectionedRecyclerAdapter.updateData(messages);
        }
    }

    private void setUpListAdapter() {
        // The last argument is true only on the Blocked tab, so the adapter knows which tab it
        // renders.
        sectionedRecyclerAdapter = new SectionedRecyclerAdapter(messagesList, getActivity(), this, getCurrentTabType() == Constants.TabsType.Blocked);
        // Row category changes come back to changeMessageType below.
        sectionedRecyclerAdapter.setOnChangeMessageTypeListener(this);
        recyclerView.setAdapter(sectionedRecyclerAdapter);
        // Swipe handling is attached each time a new adapter is installed.
        setSwipeForRecyclerView();
    }

    @Override

    public void changeMessageType(String category, long messageId) {
        // Forwards a row's new category and id with the current tab, so the presenter knows which
        // list the message leaves.
        presenter.changeMessageType(getCurrentTabType(), category, messageId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means each call leaves only the items from messages_menu.
        menu.clear();
        inflater.inflate(R.menu.messages_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.messages_menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        ImageView searchImgId = (ImageView) searchView.findViewById(R.id.search_button);
        searchImgId.setImageResource(R.drawable.ic_search);
        setUpSearchView(searchView);
        //SEARCH CLOSE LISTENER
        searchView.setOnCloseListener(() -> {
            searchQuery = "";
            return false;
        });
        //SEARCH QUERY LISTENER
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is trimmed, and the scroll listener is reset so paging restarts. Page
                // 0 is then fetched directly, without turning on the pull-to-refresh spinner.
                searchQuery = query.trim();
                endlessRecyclerOnScrollListener.resetListenerData();
                presenter.getMessagesForType(getCurrentTabType(), 0, searchQuery);

                // Returning false lets the SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Links the SearchView to the searchable configuration declared for the host activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.messages_menu_empty:
                Resources r = getResources();
                // The confirmation text names the tab. The dialog is not cancelable, so only OK,
                // which clears the messages, or Cancel can close it.
                android.support.v7.app.AlertDialog emptyDialog = new AlertDialog.Builder(context())
                        .setMessage(r.getString(R.string.messages_empty_confirm_all, getCurrentTabType().toString()))
                        .setCancelable(false)
                        .setPositiveButton(r.getString(R.string.button_ok), (dialog, which) -> {
                            // The flag is true only on the Blocked tab.
                            presenter.clearMessages(getCurrentTabType() == Constants.TabsType.Blocked);
                        })
                        .setNegativeButton(r.getString(R.string.button_cancel), (dialog, which) -> {
                            dialog.cancel();
                        })
                        .create();

                emptyDialog.show();
                handled = true;
                break;

            case R.id.messages_menu_refresh:
                getMessagesForType(getCurrentTabType(), 0);
                handled = true;
                break;

            case R.id.messages_menu_classification:
                // The second argument is true only on the Blocked tab.
                Dialog dialog = DialogUtils.createClassificationDialog(context(), getCurrentTabType() == Constants.TabsType.Blocked ? true : false);
                Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonFilter);
                // Applying the filter reloads page 0 and then closes the dialog.
                dialogButton.setOnClickListener(view -> {
                    getMessagesForType(getCurrentTabType(), 0);
                    dialog.dismiss();
                });
                dialog.show();
                handled = true;
                break;


            default:
                // Items not listed here go to the superclass, whose result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void clearList() {
        // Removes the row views from the layout only; the adapter data and messagesList stay as
        // they are.
        recyclerView.removeAllViewsInLayout();
    }

    private void setUpSearchView(SearchView searchView) {
        EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
        // The hint is built from the tab enum's name in lower case, for example Blocked gives
        // "Search in blocked...".
        searchPlate.setHint("Search in " + getCurrentTabType().toString().toLowerCase() + "...");
        searchPlate.setTextColor(ContextCompat.getColor(getActivity(), R.color.action_bar_search_text));
        searchPlate.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.material_light));
        View searchPlateView = searchView.findViewById(R.id.search_plate);
        // A transparent background hides the default underline plate behind the search text.
        searchPlateView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
    }

    private void initUI(View view) {
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        progressBarContainer = (RelativeLayout) view.findViewById(R.id.progress_bar_container);
        emptyListTextView = (TextView) view.findViewById(R.id.empty_list_tv);

        recyclerView = (RecyclerView) view.findViewById(R.id.message_recycle_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Loading more shows the bottom progress bar and fetches the given page with the current
        // query, leaving the pull-to-refresh spinner alone. The listener also switches
        // pull-to-refresh on or off through onEnableSwipe.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int lastPosition) {
                progressBarContainer.setVisibility(View.VISIBLE);
                presenter.getMessagesForType(getCurrentTabType(), current_page, searchQuery);
            }

            @Override
            public void onEnableSwipe(boolean isEnabled) {
                swipeContainer.setEnabled(isEnabled);
            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    private void setUpSwipeContainer() {
        // The spinner travels from 5 dp to 50 dp, converted to pixels for this device.
        swipeContainer.setProgressViewOffset(true, (int) Utils.convertDpToPixel(5, getActivity()), (int) Utils.convertDpToPixel(50, getActivity()));
        swipeContainer.setColorSchemeColors(ContextCompat.getColor(context(), R.color.orange));
        swipeContainer.setOnRefreshListener(() -> {
            // Offline, the query and paging state are kept, an error snackbar is shown and the
            // spinner is stopped.
            if (Utils.isConnectionAvailable(getActivity())) {
                searchQuery = "";
                // The query and paging state are reset before reloading, so the refresh shows page
                // 0 of the unfiltered list.
                endlessRecyclerOnScrollListener.resetListenerData();
                getMessagesForType(getCurrentTabType(), 0);
            } else {
                showSnackBarError(context().getString(R.string.login_error_connect));
                swipeContainer.setRefreshing(false);
            }
        });
    }

    @Override
    public void showLoginScreen() {
        // Guards against a callback after the view or context is gone. Otherwise it clears stored
        // user data, opens the authorization screen and finishes the host activity.
        if (swipeContainer != null && context() != null) {
            swipeContainer.setRefreshing(false);
            UserPreferences.clearAllUserPrefData(context());
            startActivity(new Intent(context(), AuthorizationActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void setUpDrawerPanel(UserData data) {
        // Accounts are passed to the drawer only when the data, its accounts, the account count
        // and the account limit are all present.
        if (getActivity() != null && data != null && data.getAccounts() != null && data.getUser().getCustomer().getAccountCount() != null &&
                data.getUser().getCustomer().getAccountLimit() != null) {
            ((BaseDrawerActivity) getActivity()).setAccountArrayList((ArrayList) data.getAccounts(), data.getUser().getCustomer().getAccountCount(), data.getUser().getCustomer().getAccountLimit());
        }
    }

    /**
     * Delivered on the main thread while registered. An update event empties the local list and
     * reloads page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateMessageListEvent event) {
        if (event.isUpdate()) {
            messagesList.clear();
            getMessagesForType(getCurrentTabType(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events are not delivered to a stopped fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Removing the listener here stops it from running against this fragment after its view is
        // destroyed.
        if (backStackChangedListener != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackChangedListener);
            backStackChangedListener = null;
        }
        super.onDestroyView();
    }

    private void setUpFragmentStackListener() {
        // On every back-stack change this checks the fragment in main_content. For
        // MessagesFragment it resets the toolbar, shows the menu, clears the query and reloads
        // page 0. For CurrentMessageFragment it shows the menu and the toolbar count container.
        // Any other fragment hides this fragment's menu.
        backStackChangedListener = () -> {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null && getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content) != null) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content);
                if (fragment instanceof MessagesFragment) {
                    ((BaseDrawerActivity) getActivity()).getSupportActionBar().setTitle("");
                    ((BaseDrawerActivity) getActivity()).hideToolbarArrow();
                    ((BaseDrawerActivity) getActivity()).disableToolbarCountContainer();
                    setMenuVisibility(true);
                    getActivity().invalidateOptionsMenu();
                    searchQuery = "";
                    getMessagesForType(getCurrentTabType(), 0);
                } else if (fragment instanceof CurrentMessageFragment) {
                    setMenuVisibility(true);
                    ((BaseDrawerActivity) getActivity()).enableToolbarCountContainer();
                } else {
                    setMenuVisibility(false);
                }
            }
        };
        // The listener stays registered until onDestroyView removes it.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackChangedListener);
    }

    @Override
    public void stopRefresh() {
        // Only turns the spinner off, leaving pagination and list state unchanged.
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void removeMessage(Item message) {
        // A delete request is ignored when there is no presenter or no message.
        if (presenter != null && message != null) {
            presenter.deleteMessage(message);
        }
    }

    private void setSwipeForRecyclerView() {
        // A swipe only marks the row as pending removal in the adapter. getSwipeDirs returns 0 for
        // rows already pending, so they cannot be swiped again.
        SwipeUtil swipeHelper = new SwipeUtil(0, ItemTouchHelper.LEFT) {

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // This is the position inside the adapter, which may differ from the layout
                // position while changes are pending.
                int swipedPosition = viewHolder.getAdapterPosition();
                SectionedRecyclerAdapter adapter = (SectionedRecyclerAdapter) recyclerView.getAdapter();
                adapter.pendingRemoval(swipedPosition);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                SectionedRecyclerAdapter adapter = (SectionedRecyclerAdapter) recyclerView.getAdapter();
                if (adapter.isPendingRemoval(position)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(swipeHelper);
        // Attached only when the RecyclerView exists.
        if (recyclerView != null) {
            mItemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    @Override
    public void showExpiredText() {
        // Skipped when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            ((BaseDrawerActivity) getActivity()).showExpiredText();
        }
    }

    SectionedRecyclerAdapter mSectionedAdapter = null;

}
