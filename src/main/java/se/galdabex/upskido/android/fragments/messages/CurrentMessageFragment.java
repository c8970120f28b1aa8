/*
 * Shows one filtered message in detail and lets the user reclassify it, move to the next or
 * previous message, delete it, or list its sender. onCreateView reads the launch arguments,
 * creates the presenter and asks it for the message content. The presenter then calls back
 * showMessageContent, which fills the header fields, sets up the classification chooser and loads
 * the message body into the web view. Next and previous navigation arrive as EventBus events,
 * received only between onStart and onStop, and each one replaces this fragment with a new
 * instance built from the shared ids list and the blocked flag.
 */
package se.galdabex.upskido.android.fragments.messages;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.BaseDrawerActivity;
import se.galdabex.upskido.android.events.NextMessageEvent;
import se.galdabex.upskido.android.events.PreviousMessageEvent;
import se.galdabex.upskido.android.fragments.BaseFragment;
import se.galdabex.upskido.android.fragments.settings.BlackListedAddressesFragment;
import se.galdabex.upskido.android.fragments.settings.WhiteListedAddressesFragment;
import se.galdabex.upskido.android.holders.ClassificationActionItem;
import se.galdabex.upskido.android.holders.ReportQuickAction;
import se.galdabex.upskido.android.holders.TelroRoWebView;
import se.galdabex.upskido.android.interfaces.ICurrentMessagePresenter;
import se.galdabex.upskido.android.models.messageModel.Item;
import se.galdabex.upskido.android.models.messageModel.ReportHistory;
import se.galdabex.upskido.android.presenters.CurrentMessagePresenter;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.utils.Utils;
import se.galdabex.upskido.android.utils.ViewUtils;
import se.galdabex.upskido.android.views.CurrentMessageView;

/**
 * Fragment which shows current message
 *
 * @see CurrentMessageView
 */
public class CurrentMessageFragment extends BaseFragment<ICurrentMessagePresenter> implements CurrentMessageView {


    /**
     * Action ids for the sender popup; the click listener in buildListedAddressActionPopup matches
     * on them, so each id must stay distinct from the other three.
     */
    public static final int POPUP_BUTTON_ADD_TO_WHITELIST = 5;

    public static final int POPUP_BUTTON_ADD_TO_BLACKLIST = 6;

    public static final int POPUP_BUTTON_SHOW_WHITELIST_ADDRESS = 3;

    public static final int POPUP_BUTTON_SHOW_BLACKLIST_ADDRESS = 4;

    /**
     * The pattern gives weekday, month, day, 24-hour time, a literal GMT, a numeric zone offset
     * and the year; showMessageContent uses it to reformat the server date.
     */
    private DateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'GMT' Z yyyy");

    private TextView fromTextView, toTextView, subjectTextView, timeTextView, viewMessageFromLabel, viewMessageToLabel;

    private TelroRoWebView contentWebView;

    private RelativeLayout unlockMessageButton;

    private RelativeLayout classifyRelativeLayout, classificationContainer;

    private ImageView indicatorImageView, editStatusView;

    /**
     * Set once the user taps the unlock button; while it is true, scrolling to the top no longer
     * brings the unlock footer back.
     */
    private boolean unlocked = false;

    private View view;

    /**
     * Ids of every message in the list, in order, taken from the arguments; the next and previous
     * handlers index into it.
     */
    private ArrayList<String> ids = new ArrayList<>();

    /**
     * Index of the shown message in ids; the navigation events change it before the replacement
     * fragment is built.
     */
    private int positionCurrentMessage = 0;

    /**
     * Whether the message was opened from the blocked list; it picks the chooser layout, the
     * whitelist or blacklist popup actions, and is passed on when changing the classification.
     */
    private boolean blocked = false;

    /**
     * Set by showMessageContent when the classification value is 3; while true, every
     * classification click first shows a confirmation dialog.
     */
    private boolean isVirus = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu runs and the delete menu is shown.
        setHasOptionsMenu(true);
    }

    /**
     * Method for get new instance current message fragment
     *
     * @param ids           all ids all messages
     * @param message_id    id current message
     * @param position      position current message
     * @param messagesSize  size messages
     * @param messageIsSpam is view message blocked
     * @return new instance current message fragment
     */
    public static CurrentMessageFragment newInstance(final ArrayList<String> ids, String message_id, int position,
                                                     int messagesSize, boolean messageIsSpam) {
        // The argument keys written here are read back in onCreateView, classificationButtonClick,
        // loadNewCurrentMessageFragment and the delete action, so the names must match exactly.
        CurrentMessageFragment currentMessageFragment = new CurrentMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ids", ids);
        bundle.putString("message_id", message_id);
        bundle.putInt("position", position);
        bundle.putInt("messageSize", messagesSize);
        bundle.putBoolean("isBlocked", messageIsSpam);
        currentMessageFragment.setArguments(bundle);
        return currentMessageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the view field because setIndicator and setContentToWebView
        // look up further children in it after the presenter calls back.
        view = inflater.inflate(R.layout.item_message_view, container, false);

        initUI(view);
        ((BaseDrawerActivity) getActivity()).setUpToolbarArrow();

        // These three fields must be filled before the presenter is asked for content, because the
        // callback path reads blocked and the navigation handlers read ids and the position.
        ids = getArguments().getStringArrayList("ids");
        positionCurrentMessage = getArguments().getInt("position");
        blocked = getArguments().getBoolean("isBlocked");

        // The presenter is created here, so every presenter call in this class assumes
        // onCreateView has already run.
        presenter = new CurrentMessagePresenter(this);
        presenter.getMessageContent(getArguments().getString("message_id"));

        ((BaseDrawerActivity)
                getActivity()).setToolbarCountTitle(getArguments().getInt("position"),
                getArguments().getInt("messageSize"));
        ((BaseDrawerActivity) getActivity()).enableToolbarCountContainer();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Here we seting listener for "From:" text view to buld listed address popup window
        fromTextView.setOnClickListener(v -> {
            // A new popup is built on every tap, so its action items always follow the current
            // blocked flag and the stored user email.
            ReportQuickAction quickAction = new ReportQuickAction(getActivity(), ReportQuickAction.VERTICAL);
            buildListedAddressActionPopup(quickAction);
            quickAction.show(fromTextView);
        });
    }

    /**
     * Method for setup UI components
     *
     * @param view {@link View} fragment view
     */
    private void initUI(View view) {
        fromTextView = (TextView) view.findViewById(R.id.view_message_from_text);
        viewMessageFromLabel = (TextView) view.findViewById(R.id.view_message_from_label);
        viewMessageToLabel = (TextView) view.findViewById(R.id.view_message_to_label);
        toTextView = (TextView) view.findViewById(R.id.view_message_to_text);
        subjectTextView = (TextView) view.findViewById(R.id.view_message_subject);
        timeTextView = (TextView) view.findViewById(R.id.filtered_time_text);
        contentWebView = (TelroRoWebView) view.findViewById(R.id.message_content_webView);
        unlockMessageButton = (RelativeLayout) view.findViewById(R.id.view_message_footer);
        //classify RelativeLayout
        classifyRelativeLayout = (RelativeLayout) view.findViewById(R.id.classify_rl);
        classificationContainer = (RelativeLayout) view.findViewById(R.id.classification_container);
        //Current indicator & edit_status image view
        indicatorImageView = (ImageView) view.findViewById(R.id.indicator_iv);
        editStatusView = (ImageView) view.findViewById(R.id.edit_status_iv);
    }

    /**
     * Set indicator for classification
     *
     * @param message for get current classification
     */
    private void setIndicator(Item message) {
        // The indicator is only set while the fragment has a context; the chooser inflation below
        // runs either way.
        if (context() != null) {
            //Get tag depend on last report in report history
            if (getLastReport(message.getReportHistory()) != null) {
                //Show edit status image edit_status_iv
                editStatusView.setVisibility(View.VISIBLE);
                // A reported classification from the history wins over the server class; its small
                // drawable goes with the visible edit mark, which signals that the user changed
                // the class.
                int indicator = ViewUtils.getIndicatorDrawableSmall
                        (getLastReport(message.getReportHistory()).getClassification());
                indicatorImageView.setImageDrawable(ContextCompat.getDrawable(context(), indicator));
            } else {
                // With no usable report, the indicator comes from the message class and the edit
                // mark keeps its layout visibility.
                int indicator = ViewUtils.getIndicatorDrawable(message.getClazz());
                indicatorImageView.setImageDrawable(ContextCompat.getDrawable(context(), indicator));
            }
        }
        //Inflate classification chooser buttons depending on whether the message is blocked
        ViewGroup rootView = (ViewGroup) view.findViewById(R.id.classification_buttons_container);
        // The blocked flag only changes the first flag passed to getClassificationChooserView; the
        // buttons are inflated into the container on every setIndicator call.
        if (!blocked) {
            getActivity().getLayoutInflater()
                    .inflate(ViewUtils.getClassificationChooserView(getActivity(), false, true), rootView);
        } else {
            getActivity().getLayoutInflater()
                    .inflate(ViewUtils.getClassificationChooserView(getActivity(), true, true), rootView);
        }
        // This status view is looked up once, and the click listener below checks its visibility
        // to decide whether to hide or show the classification container.
        View status = view.findViewById(R.id.status);
        //Classify button  listener
        classifyRelativeLayout.setOnClickListener(v -> {
            //checks if status view is visible or not, if visible hide it & vice versa
            if (status.getVisibility() == View.VISIBLE) {
                ViewUtils.hideStatusView(getActivity(), classificationContainer);
            } else {
                ViewUtils.showStatusView(getActivity(), classificationContainer);
            }
        });
        //classification ActionBar's dropdown Buttons
        RelativeLayout releaseButton = (RelativeLayout) classificationContainer.findViewById(R.id.btn_release);
        // Any of the three buttons may be missing from the inflated chooser layout, so each one
        // gets a listener only when it was found.
        RelativeLayout approveButton = (RelativeLayout) classificationContainer.findViewById(R.id.btn_approve);
        RelativeLayout spamButton = (RelativeLayout) classificationContainer.findViewById(R.id.btn_spam);
        // buttons listeners
        if (releaseButton != null) {
            releaseButton.setOnClickListener(v -> classificationButtonClick(Constants.Category.Ham.toString()));
        }
        if (approveButton != null) {
            approveButton.setOnClickListener(v ->
                    classificationButtonClick(Constants.Category.Newsletter.toString()));
        }
        if (spamButton != null) {
            spamButton.setOnClickListener(v -> classificationButtonClick(Constants.Category.Spam.toString()));
        }
    }

    /**
     * Change classification of current message
     *
     * @param className classification name
     */
    private void classificationButtonClick(String className) {
        // For a message flagged as virus the change is held until the dialog is confirmed;
        // otherwise the menu closes, the presenter is told, and the indicator is changed right
        // away without waiting for the result.
        if (isVirus) {
            showVirusAlert(className);
        } else {
            ViewUtils.hideStatusView(getActivity(), classificationContainer);
            presenter.changeMessageType(blocked, className, getArguments().getString("message_id"));
            editStatusView.setVisibility(View.VISIBLE);
            int indicator = ViewUtils.getIndicatorDrawableSmall(className);
            indicatorImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), indicator));
        }
    }

    /**
     * Show method for show alert dialog, when user clicks for release virus
     *
     * @param className classification name to apply after confirmation
     */
    private void showVirusAlert(final String className) {
        Resources resources = getResources();
        // Not cancelable, so the user must pick OK or Cancel; Cancel drops the pending
        // classification.
        AlertDialog emptyDialog = new AlertDialog.Builder(getActivity())
                .setMessage(resources.getString(R.string.account_confirm_delete))
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.button_ok), (dialog, id) -> {
                    // isVirus is cleared before the recursive call, so that call takes the normal
                    // branch instead of showing the dialog again.
                    isVirus = false;
                    classificationButtonClick(className);
                })
                .setNegativeButton(resources.getString(R.string.button_cancel), (dialog, id) -> dialog.cancel()).create();

        emptyDialog.show();
    }

    /**
     * Get last changed classification for current message
     *
     * @param reports {@link List<ReportHistory>} full report history
     * @return last changed classification
     */
    private ReportHistory getLastReport(List<ReportHistory> reports) {
        // Stays null for a null list, an empty list or a list with no reported entry that has a
        // classification.
        ReportHistory lastReport = null;
        if (reports != null) {
            // Keeps the last matching entry in list order: for entries A (reported, classified), B
            // (not reported) and C (reported, null classification), it returns A.
            for (ReportHistory report : reports) {
                if (report.getReported() && report.getClassification() != null) {
                    lastReport = report;
                }
            }
        }

        return lastReport;
    }

    /**
     * Show message view animated
     */
    private void showUnlockedViewAnimated() {
        // Runs only when the footer is hidden, so repeated scroll callbacks near the top do not
        // restart the grow animation.
        if (unlockMessageButton.getVisibility() != View.VISIBLE) {
            unlocked = false;
            unlockMessageButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context(), R.anim.grow_from_bottom);
            unlockMessageButton.startAnimation(animation);
        }
    }

    /**
     * Method for set content to web view
     *
     * @param messageId id current message
     */
    private void setContentToWebView(final String messageId) {
        WebSettings settings = contentWebView.getSettings();
        // JavaScript must be on because the unlock button runs a script function inside the loaded
        // page.
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        //checking when scroll changes and vertical position reaches top show unlock view
        contentWebView.listener = (l, t, oldl, oldt) -> {
            // A vertical offset of 10 pixels or less counts as the top; any other offset, or an
            // unlocked message, hides the footer.
            if (t <= 10 && !unlocked)
                showUnlockedViewAnimated();
            else
                unlockMessageButton.setVisibility(View.GONE);
        };

        // The unlock button lives inside the footer, so hiding the footer after the click also
        // hides the button.
        view.findViewById(R.id.message_unlock).setOnClickListener(v -> {
            //unlocking message view when unlock btn clicked
            String url = "javascript:messageViewer.unlockMessage()";
            contentWebView.loadUrl(url);
            unlocked = true;
            unlockMessageButton.setVisibility(View.GONE);
        });

        contentWebView.setVerticalScrollBarEnabled(false);
        contentWebView.setHorizontalScrollBarEnabled(false);
        // Session cookies are set before the first load so that the page request below carries
        // them.
        Utils.setCookiesForWebView();

        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Completion and login-required URLs are swallowed without loading; every other
                // URL is loaded in this same web view.
                if (url.startsWith("loaded:done") || url.endsWith("login-required.html") ||
                        url.startsWith("login:required")) {
                } else {
                    view.loadUrl(url);
                }
                // Returning true means the web view never hands a link off to another app, even
                // for the swallowed URLs.
                return true;
            }
        });
        // The message id is appended to the query string as is, so the page loads the message that
        // was passed in.
        contentWebView.loadUrl("https://mailfilter.example/members/message.html?messageId=" + messageId);
        contentWebView.invalidate();
    }

    /**
     * Show method for show content of current message
     *
     * @param m {@link Item} item from message list
     */
    @Override
    public void showMessageContent(final Item m) {
        // Presenter callback; it also starts the web view load and the classification setup, so it
        // should run once per fragment.
        fromTextView.setText(m.getFrom());
        toTextView.setText(m.getTo());
        subjectTextView.setText(m.getSubject());
        try {
            // The server date is parsed with the shared format from Utils and shown in this
            // fragment's format; on a parse failure the time field keeps its previous text.
            Date date = Utils.getDateFormat().parse(m.getMessageDate());
            timeTextView.setText(dateFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewMessageFromLabel.setVisibility(View.VISIBLE);
        viewMessageToLabel.setVisibility(View.VISIBLE);

        // setIndicator runs before isVirus is set below, but the flag is only read later, on a
        // button click, so the order does not matter.
        setIndicator(m);
        setContentToWebView(m.getId().toString());
        if (m.getClassification() == 3) {
            isVirus = true;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and removed in onStop, so navigation events are only handled while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    /**
     * Subscribe method for action next message
     *
     * @param event {@link NextMessageEvent} for action next message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NextMessageEvent event) {
        // Example: shown at index 4, a next event moves to index 5 and opens ids.get(5).
        positionCurrentMessage++;
        loadNewCurrentMessageFragment(positionCurrentMessage);
    }

    /**
     * Subscribe method for action previous message
     *
     * @param event {@link PreviousMessageEvent} for action previous message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PreviousMessageEvent event) {
        // Example: shown at index 4, a previous event moves to index 3 and opens ids.get(3).
        positionCurrentMessage--;
        loadNewCurrentMessageFragment(positionCurrentMessage);
    }

    /**
     * Method for load new current message fragment
     *
     * @param position current position current message
     */
    private void loadNewCurrentMessageFragment(final int position) {
        ((BaseDrawerActivity)
                getActivity()).setToolbarCountTitle(position, getArguments().getInt("messageSize"));
        // The current fragment is popped first so that the back stack holds one message fragment
        // rather than one per step.
        getActivity().getSupportFragmentManager().popBackStack();
        // The new instance gets ids.size() as its messageSize and keeps the same blocked flag, so
        // counts and popup actions stay consistent across steps.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, newInstance(ids, ids.get(position),
                        position, ids.size(), blocked), null).addToBackStack(null).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items added by the activity or earlier fragments out of this
        // screen's menu.
        menu.clear();
        inflater.inflate(R.menu.view_message_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        switch (id) {
            // Deletion only happens after the user confirms; the presenter gets the id from the
            // arguments.
            case R.id.messages_menu_delete: {
                Resources resources = getResources();
                AlertDialog emptyDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(resources.getString(R.string.messages_message_confirm_text))
                        .setCancelable(false)
                        .setPositiveButton(resources.getString(R.string.button_ok), (dialog, which) ->
                                presenter.deleteMessage(getArguments().getString("message_id")))
                        .setNegativeButton(resources.getString(R.string.button_cancel), (dialog, which) ->
                                dialog.cancel()).create();
                emptyDialog.show();
            }
            // Delete is reported as handled at once, before the user answers the dialog.
            result = true;
            break;
            default:
                // Any other item goes to the parent class.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onStart; missing it would leave the fragment receiving
        // events after it stops.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Build listed (white or black) address popup window for current message
     * Pick a adding type (Adding from black or white list) according to the message classification type
     *
     * @param quickAction available actions for choose from action bar
     */
    private void buildListedAddressActionPopup(ReportQuickAction quickAction) {
        List<ClassificationActionItem> actionItems;
        actionItems = new ArrayList<>();
        //pick a adding type (Adding from black or white list) according to the message classification type
        String address = UserPreferences.getStringLoginPreference(this.getContext(), "user_email");
        // A blocked message offers whitelisting and the whitelist screen; any other message offers
        // blacklisting and the blacklist screen.
        if (blocked) {
            actionItems.add(new ClassificationActionItem(POPUP_BUTTON_ADD_TO_WHITELIST,
                    String.format(getActivity().getResources().getString(R.string.detail_address_popup_whitelist_address),
                            address)));

            actionItems.add(new ClassificationActionItem(POPUP_BUTTON_SHOW_WHITELIST_ADDRESS,
                    getActivity().getResources().getString(R.string.detail_address_popup_open_whitelist)));
        } else {
            actionItems.add(new ClassificationActionItem(POPUP_BUTTON_ADD_TO_BLACKLIST,
                    String.format(getActivity().getResources().getString(R.string.detail_address_popup_blacklist_address),
                            address)));

            actionItems.add(new ClassificationActionItem(POPUP_BUTTON_SHOW_BLACKLIST_ADDRESS,
                    getActivity().getResources().getString(R.string.detail_address_popup_open_blacklist)));
        }
        //set listener for open listed fragment on button click
        quickAction.setOnActionItemClickListener((source, pos, actionId) -> {
            // The boolean passed to addAddressToList picks the list: true for the whitelist and
            // false for the blacklist.
            if (actionId == POPUP_BUTTON_ADD_TO_WHITELIST) {
                presenter.addAddressToList(fromTextView.getText().toString(), true);
            } else if (actionId == POPUP_BUTTON_ADD_TO_BLACKLIST) {
                presenter.addAddressToList(fromTextView.getText().toString(), false);
            } else if (actionId == POPUP_BUTTON_SHOW_WHITELIST_ADDRESS) {
                //pops back to open whitelist from settings
                ((BaseDrawerActivity) getActivity()).disableToolbarCountContainer();
                // The count container is switched off and this fragment is popped, so the settings
                // list replaces the message view instead of stacking on top of it.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_content, WhiteListedAddressesFragment.newInstance(), "WhiteListFragment")
                        .addToBackStack("WhiteListFragment").commit();
            } else if (actionId == POPUP_BUTTON_SHOW_BLACKLIST_ADDRESS) {
                //pops back and open blacklist from settings
                ((BaseDrawerActivity) getActivity()).disableToolbarCountContainer();
                // Same as the whitelist branch, but opens the blacklist fragment under its own
                // back stack tag.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_content, BlackListedAddressesFragment.newInstance(), "BlackListFragment")
                        .addToBackStack("BlackListFragment").commit();
            }
        });

        // Borders go only between items: with the two items built above, one border is added after
        // the first.
        for (int i = 0; i < actionItems.size(); i++) {
            quickAction.addActionItem(actionItems.get(i));
            if (i != actionItems.size() - 1) {
                quickAction.addVerticalBorder();
            }
        }
    }
}
