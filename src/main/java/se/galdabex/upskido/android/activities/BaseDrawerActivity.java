/*
 * Abstract base activity that hosts a navigation drawer, a toolbar with a message counter and
 * arrows, and an account switcher for the activities built on it. onCreate inflates the drawer
 * layout, binds views, builds the drawer toggle and only then installs the toolbar as the action
 * bar. Drawer item handlers either add a fragment over main_content on the back stack, launch an
 * outside intent, or clear the session and go to authorization. Account data reaches the drawer
 * through setAccountArrayList, called by subclasses or after an UpdateAccountListEvent. Such
 * events reach this activity only while it is registered on the EventBus, between onStart and
 * onStop.
 */
package se.galdabex.upskido.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.adapters.AccountLeftMenuAdapter;
import se.galdabex.upskido.android.events.NextMessageEvent;
import se.galdabex.upskido.android.events.PreviousMessageEvent;
import se.galdabex.upskido.android.events.UpdateAccountListEvent;
import se.galdabex.upskido.android.events.UpdateMessageListEvent;
import se.galdabex.upskido.android.fragments.AccountFragment;
import se.galdabex.upskido.android.fragments.ShareFragment;
import se.galdabex.upskido.android.fragments.settings.AddAccountFragment;
import se.galdabex.upskido.android.fragments.settings.ManageAddressesFragment;
import se.galdabex.upskido.android.fragments.settings.SettingsFragment;
import se.galdabex.upskido.android.interactors.GetUserUseCase;
import se.galdabex.upskido.android.listeners.ChangeAccountListener;
import se.galdabex.upskido.android.models.userModel.Account;
import se.galdabex.upskido.android.models.userModel.UserResponse;
import se.galdabex.upskido.android.network.RetrofitUtils;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.utils.Utils;

public abstract class BaseDrawerActivity extends BaseActivity implements ChangeAccountListener {

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    private RelativeLayout drawerTitleRelativeLayout;
    private LinearLayout manageAccountLinearLayout;
    private LinearLayout accountMenuLinearLayout;
    private RelativeLayout accountsRelativeLayout;
    private RelativeLayout allAccountsUnavailableRelativeLayout;
    private RecyclerView accountsRecyclerView;

    private ImageView toolbarArrowLeftImageView;
    private ImageView toolbarArrowRightImageView;
    private RelativeLayout toolbarCountMessageContainer;
    private TextView toolbarCountTextView;
    private TextView accountSwitcherTitleTextView;

    /**
     * Starts empty so onManageAddessesClick has a list before any account data arrives;
     * setAccountArrayList then replaces the reference with whatever it is given, null included.
     */
    private ArrayList<Account> accountArrayList = new ArrayList<>();

    /**
     * Both counts stay zero until setAccountArrayList runs, so before that onAddAccountClick sees
     * 0 == 0 and shows the limit message.
     */
    int currentAccounts = 0;
    int maxAccounts = 0;

    /**
     * initUI must run before setUpToolBar, because the toggle needs the toolbar and drawer layout
     * it binds. The title is blanked so no text shows beside the toolbar's own views.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        initUI();
        setUpToolBar();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        drawerTitleRelativeLayout.setOnClickListener(v -> changeDataInMenu());
    }

    /**
     * Swaps the drawer between the account list panel and the manage-account panel, with the
     * header arrow rotating along. The panel being hidden is switched off when the slide starts,
     * and the other panel is shown only when it ends, so a single panel is visible once the
     * animation finishes.
     */
    private void changeDataInMenu() {
        Animation animationRotateArrow;
        Animation animationTranslateList;
        // The visibility of the account menu is the only state this toggle keeps. Whatever the
        // last tap left is what the next tap reverses.
        if (accountMenuLinearLayout.getVisibility() == View.GONE) {
            animationRotateArrow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left_drawer_title_forward);
            animationTranslateList = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left_drawer_list_up);
            animationTranslateList.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                    manageAccountLinearLayout.setVisibility(View.GONE);
                }

                @Override public void onAnimationEnd(Animation animation) {
                    accountMenuLinearLayout.setVisibility(View.VISIBLE);
                }

                @Override public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            animationRotateArrow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left_drawer_title_backward);
            animationTranslateList = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left_drawer_list);
            animationTranslateList.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                    accountMenuLinearLayout.setVisibility(View.GONE);
                }

                @Override public void onAnimationEnd(Animation animation) {
                    manageAccountLinearLayout.setVisibility(View.VISIBLE);
                }

                @Override public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Fill-after holds the arrow at its final angle, so it keeps pointing the new way until
        // the next tap loads the opposite rotation.
        animationRotateArrow.setFillEnabled(true);
        animationRotateArrow.setFillAfter(true);

        findViewById(R.id.animation_container).startAnimation(animationTranslateList);

        findViewById(R.id.account_switcher_icon).startAnimation(animationRotateArrow);
    }

    /**
     * Caches every view the rest of the class uses, so it must run before any other method touches
     * them. The manage panel starts hidden.
     */
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        manageAccountLinearLayout = (LinearLayout) findViewById(R.id.manage_account_linear_layout);
        manageAccountLinearLayout.setVisibility(View.GONE);
        accountMenuLinearLayout = (LinearLayout) findViewById(R.id.account_menu_linear_layout);
        drawerTitleRelativeLayout = (RelativeLayout) findViewById(R.id.left_drawer_title_container);
        accountsRelativeLayout = (RelativeLayout) findViewById(R.id.accounts_rl);
        allAccountsUnavailableRelativeLayout = (RelativeLayout) findViewById(R.id.all_accounts_unavailable_container);
        accountsRecyclerView = (RecyclerView) findViewById(R.id.accounts_recycler_view);
        toolbarCountMessageContainer = (RelativeLayout) findViewById(R.id.message_count_container);
        toolbarArrowLeftImageView = (ImageView) findViewById(R.id.messages_menu_arrow_up);
        toolbarArrowRightImageView = (ImageView) findViewById(R.id.messages_menu_arrow_down);
        toolbarCountTextView = (TextView) findViewById(R.id.action_bar_center_text);
        accountSwitcherTitleTextView = (TextView) findViewById(R.id.account_switcher_title);
        // The arrows only post events for subscribers. The counter text changes only when
        // setToolbarCountTitle is called.
        toolbarArrowRightImageView.setOnClickListener(v -> EventBus.getDefault().post(new NextMessageEvent()));
        toolbarArrowLeftImageView.setOnClickListener(v -> EventBus.getDefault().post(new PreviousMessageEvent()));

        // The counter area stays hidden until a subclass calls enableToolbarCountContainer.
        disableToolbarCountContainer();
    }

    /**
     * syncState runs before the indicator is disabled, so the toolbar keeps the ic_menu icon
     * instead of the toggle's own. setSupportActionBar runs after this in onCreate, so navigation
     * taps arrive as the home item in onOptionsItemSelected, which opens and closes the drawer
     * itself.
     */
    private void setUpToolBar() {
        toolbar.setNavigationIcon(R.drawable.ic_menu);

        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            // Rebuilds the options menu whenever the drawer settles, so menu items can depend on
            // whether it is open.
            @Override public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            @Override public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            // The keyboard is hidden as soon as the drawer starts to move. The drawer is brought
            // to the front and laid out again so it draws above the main content while sliding.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                Utils.hideKeyboard(BaseDrawerActivity.this);
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }
        };

        actionBarDrawerToggle.syncState();
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
    }

    /**
     * Back-arrow mode. Locking the drawer closed is what onOptionsItemSelected checks to treat the
     * home tap as Back, so the lock and the icon must change together.
     */
    public void setUpToolbarArrow() {
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        disableMenuSwipe();
        getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back_arrow));
    }

    /**
     * Reverses setUpToolbarArrow by restoring the menu icon and unlocking the drawer, so home taps
     * open the drawer again.
     */
    public void hideToolbarArrow() {
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        enableMenuSwipe();
    }

    public void disableMenuSwipe() {
        drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        );
    }

    public void enableMenuSwipe() {
        drawerLayout.setDrawerLockMode(
                DrawerLayout.LOCK_MODE_UNLOCKED
        );
    }

    public void disableToolbarCountContainer() {
        toolbarCountMessageContainer.setVisibility(View.GONE);
    }

    public void enableToolbarCountContainer() {
        toolbarCountMessageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * selectedItemCount is a zero-based index. For index 0 of 5, the left arrow is hidden, the
     * right arrow is shown and the text is "1 of 5". For index 4, the right arrow hides and the
     * text is "5 of 5". With one message, both arrows hide. INVISIBLE rather than GONE keeps their
     * space, so the counter does not shift.
     */
    public void setToolbarCountTitle(int selectedItemCount, int messagesSize) {
        if (selectedItemCount == 0) {
            toolbarArrowLeftImageView.setVisibility(View.INVISIBLE);
        } else {
            toolbarArrowLeftImageView.setVisibility(View.VISIBLE);
        }

        if (selectedItemCount == messagesSize - 1) {
            toolbarArrowRightImageView.setVisibility(View.INVISIBLE);
        } else {
            toolbarArrowRightImageView.setVisibility(View.VISIBLE);
        }

        selectedItemCount++;
        toolbarCountTextView.setText(selectedItemCount + " of " + messagesSize);
    }

    /**
     * Fragments are added over main_content, not swapped in, and put on the back stack, so Back
     * removes them and the previous content is still underneath.
     */
    public void onAccountClick(View view) {
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, AccountFragment.newInstance(), null).addToBackStack(null).commit();
        drawerLayout.closeDrawers();
    }

    public void onSettingsClick(View view) {
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, SettingsFragment.newInstance(), null).addToBackStack(null).commit();
        drawerLayout.closeDrawers();
    }

    public void onHelpClick(View view) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.mailguard.example/"));
        startActivity(myIntent);
        drawerLayout.closeDrawers();
    }

    /**
     * The subject carries the email stored in the login preferences. The chooser lets the user
     * pick a mail app.
     */
    public void onFeedbackClick(View view) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mailguard.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from user " + UserPreferences.getStringLoginPreference(this, "user_email"));
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        drawerLayout.closeDrawers();
    }

    public void onShareClick(View view) {
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, ShareFragment.newInstance(), null).addToBackStack(null).commit();
        drawerLayout.closeDrawers();
    }

    /**
     * Stored preferences and the network cache are cleared before authorization starts. finish
     * keeps Back from returning to this signed-out screen.
     */
    public void onLogoutClick(View view) {
        drawerLayout.closeDrawers();
        UserPreferences.clearAllUserPrefData(this);
        RetrofitUtils.clearCache();
        startActivity(new Intent(this, AuthorizationActivity.class));
        finish();
    }

    /**
     * An empty active_account_id stands for all addresses, the same rule setAccountArrayList
     * reads. The event asks the message list to reload for that choice.
     */
    public void onAllAccountClick(View view) {
        UserPreferences.setStringPreference(this, "active_account_id", "");
        accountSwitcherTitleTextView.setText(getString(R.string.messages_title_all_addresses));
        EventBus.getDefault().post(new UpdateMessageListEvent(true));
        drawerLayout.closeDrawers();
    }

    /**
     * The limit is checked only for equality with the current count. Reaching it shows an orange
     * snackbar instead of the add screen, and the drawer closes either way.
     */
    public void onAddAccountClick(View view) {
        if (currentAccounts == maxAccounts) {
            createSnackBar(ContextCompat.getColor(this, R.color.orange), "You can't have more than " + maxAccounts + " accounts");
            drawerLayout.closeDrawers();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, AddAccountFragment.newInstance(), null).addToBackStack(null).commit();
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Hands the fragment the current list and counts as they stand, which can be the empty
     * starting list or null.
     */
    public void onManageAddessesClick(View view) {
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, ManageAddressesFragment.newInstance(accountArrayList, currentAccounts, maxAccounts), null)
                .addToBackStack(null).commit();
        drawerLayout.closeDrawers();
    }

    /**
     * Counts and the list are stored first. With more than one account, the switcher list is shown
     * and the title becomes "all addresses" when no active id is stored, else the email of the
     * matching account. With one account, the list hides and the title is its email. An empty list
     * shows the not-defined text. With null, only the fields change and no view is touched.
     */
    public void setAccountArrayList(ArrayList<Account> accountArrayList, int countAccount, int limitAccount) {
        maxAccounts = limitAccount;
        currentAccounts = countAccount;
        this.accountArrayList = accountArrayList;
        if (accountArrayList != null && accountArrayList.size() > 1) {
            accountsRelativeLayout.setVisibility(View.VISIBLE);
            setUpAccountsList(accountArrayList);
            if (UserPreferences.getStringLoginPreference(this, "active_account_id").isEmpty()) {
                accountSwitcherTitleTextView.setText(getString(R.string.messages_title_all_addresses));
            } else {
                for(Account account: accountArrayList) {
                    // The preference is read again on each pass and there is no break, so if ids
                    // repeat, the last match sets the title. If none match, the title keeps its
                    // old text.
                    if (account.getId().equals(UserPreferences.getStringLoginPreference(this, "active_account_id"))) {
                        accountSwitcherTitleTextView.setText(account.getEmail());
                    }
                }
            }
        } else {
            if (accountArrayList != null) {
                accountsRelativeLayout.setVisibility(View.GONE);
                if (accountArrayList.size() > 0) {
                    accountSwitcherTitleTextView.setText(accountArrayList.get(0).getEmail());
                } else {
                    accountSwitcherTitleTextView.setText(getString(R.string.not_defined_text));
                }
            }
        }
    }

    /**
     * A new adapter and layout manager are built on each call, replacing the ones from any earlier
     * call.
     */
    private void setUpAccountsList(ArrayList<Account> accountArrayList) {

        AccountLeftMenuAdapter accountRecyclerViewAdapter = new AccountLeftMenuAdapter(this, accountArrayList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        accountsRecyclerView.setLayoutManager(mLayoutManager);
        accountsRecyclerView.setAdapter(accountRecyclerViewAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                // A locked drawer means the toolbar shows a back arrow
                if(drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                    onBackPressed();
                } else {
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawers();
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Only events whose flag is true trigger a fresh user fetch. Completion and errors are
     * ignored, so a failed fetch leaves the drawer as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateAccountListEvent event) {
        if (event.isUpdate()) {
            GetUserUseCase getUserUseCase = new GetUserUseCase();
            getUserUseCase.execute(new Subscriber<UserResponse>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {

                }

                @Override public void onNext(UserResponse userResponse) {
                    // Only a response marked successful updates the drawer, using its accounts
                    // plus the customer's account count and limit.
                    if (userResponse.getResponse().getSuccess()) {
                        setAccountArrayList((ArrayList < Account >) userResponse.getResponse().getData().getAccounts(),
                                userResponse.getResponse().getData().getUser().getCustomer().getAccountCount(),
                                userResponse.getResponse().getData().getUser().getCustomer().getAccountLimit());
                    }
                }
            });
        }
    }

    /**
     * Registration is tied to the visible lifetime, so ordinary posts made while the activity is
     * stopped are not delivered here.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from the account list. It only updates the title and closes the drawer; the stored
     * active account is not written here.
     */
    @Override
    public void changeAccount(String accountName) {
        accountSwitcherTitleTextView.setText(accountName);
        drawerLayout.closeDrawers();
    }

    /**
     * Nothing in this class hides the unavailable banner again once it is shown.
     */
    public void showExpiredText() {
        allAccountsUnavailableRelativeLayout.setVisibility(View.VISIBLE);
    }
}
