/*
 * Shows the settings screen for one email account, which is passed in as a Parcelable argument: a
 * status icon and text, and rows to edit, pause or resume, and reconfigure the account. Pause,
 * resume and delete go to the presenter. The presenter is given this view, whose
 * updatePauseAccount and updateResumeAccount methods swap the row's label and icons. After each of
 * these actions an UpdateAccountListEvent is posted on EventBus so that a subscribed list screen
 * reloads. Reconfigure stacks another fragment in main_content. A back stack listener, added in
 * onCreateView and removed in onDestroyView, restores the menu and the toolbar title when this
 * fragment is on top again.
 */
package se.galdabex.upskido.android.fragments.settings;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.BaseDrawerActivity;
import se.galdabex.upskido.android.events.UpdateAccountListEvent;
import se.galdabex.upskido.android.fragments.BaseFragment;
import se.galdabex.upskido.android.interfaces.IEmailAccountSettingsPresenter;
import se.galdabex.upskido.android.models.userModel.Account;
import se.galdabex.upskido.android.presenters.EmailAccountSettingsPresenter;
import se.galdabex.upskido.android.utils.AccountUtil;
import se.galdabex.upskido.android.views.EmailAccountSettingsView;

public class EmailAccountSettingsFragment extends BaseFragment<IEmailAccountSettingsPresenter> implements EmailAccountSettingsView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu or onOptionsItemSelected, so
        // the delete action would not appear.
        setHasOptionsMenu(true);
    }

    private LinearLayout editAccountViewLayout;
    private LinearLayout pauseAccountViewLayout;
    private LinearLayout reconfigAccountViewLayout;

    private TextView statusText;
    private ImageView statusViewIcon;
    private ImageView suspendedStatusViewIcon;

    private TextView editAccountView;
    private TextView pauseAccountView;
    private TextView reconfigAccountView;
    private ImageView pauseAccountImage;

    private Account account;

    private EmailAccountSettingsPresenter emailAccountSettingsPresenter;

    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * The "account" key must match the one read in onCreateView.
     */
    public static EmailAccountSettingsFragment newInstance(Account account) {
        EmailAccountSettingsFragment emailAccountSettingsFragment = new EmailAccountSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("account", account);
        emailAccountSettingsFragment.setArguments(args);
        return emailAccountSettingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_email_account_settings, container, false);
        initUI(v);

        // The account is read again from the arguments each time the view is built. The suspended
        // flag it had when the fragment was created therefore decides the first rendering.
        account = getArguments().getParcelable("account");
        // The account's email becomes the toolbar title whenever the back stack listener finds
        // this fragment on top.
        setUpFragmentStackListener(account.getEmail());

        // The edit row and its divider are hidden only for the provider names "google" and
        // "windows". The comparison is exact, so "Google" would leave the edit row visible.
        if (account != null && account.getProvider() != null && (account.getProvider().getName().equals("google") || account.getProvider().getName().equals("windows"))) {
            editAccountViewLayout.setVisibility(View.GONE);
            v.findViewById(R.id.divider3).setVisibility(View.GONE);
        }

        refreshAccountInfo();

        // The presenter holds this fragment as its view, so it can call the update methods below.
        emailAccountSettingsPresenter = new EmailAccountSettingsPresenter(this);

        // The button label tells whether the account is currently paused
        pauseAccountViewLayout.setOnClickListener(view -> {

            // Example: if the label reads the button_resume text, it differs from button_pause, so
            // resumeAccount runs. If it reads button_pause, pauseAccount runs.
            if(!pauseAccountView.getText().equals(getResources().getString(R.string.button_pause))){
                emailAccountSettingsPresenter.resumeAccount(account.getId());

            } else {
                emailAccountSettingsPresenter.pauseAccount(account.getId());
            }
            // Posted in both branches as soon as the presenter call returns.
            EventBus.getDefault().post(new UpdateAccountListEvent(true));

        });

        // add rather than replace keeps this fragment underneath. With addToBackStack, pressing
        // back pops to this screen and fires the back stack listener, which restores the title.
        reconfigAccountViewLayout.setOnClickListener(view -> getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, ReconfigureAccountFragment.newInstance(account), null).addToBackStack(null).commit());

        return v;
    }

    /**
     * Binds the views used by refreshAccountInfo and the click listeners, so it must run before
     * both.
     */
    private void initUI(View v) {
        editAccountViewLayout = (LinearLayout) v.findViewById(R.id.email_settings_edit_layout);
        pauseAccountViewLayout = (LinearLayout) v.findViewById(R.id.email_settings_pause_layout);
        reconfigAccountViewLayout = (LinearLayout) v.findViewById(R.id.email_settings_reconfig_layout);

        editAccountView = (TextView) v.findViewById(R.id.email_settings_edit);
        pauseAccountView = (TextView) v.findViewById(R.id.email_settings_pause);
        pauseAccountImage = (ImageView) v.findViewById(R.id.email_settings_pause_image);
        reconfigAccountView = (TextView) v.findViewById(R.id.email_settings_reconfig);

        statusText = (TextView) v.findViewById(R.id.email_settings_status_text);
        statusViewIcon = (ImageView) v.findViewById(R.id.email_settings_status_icon);
        suspendedStatusViewIcon = (ImageView) v.findViewById(R.id.email_settings_suspended_status_icon);
        v.findViewById(R.id.email_settings_status);
    }

    /**
     * Precondition: the host activity must be a BaseDrawerActivity, or the casts fail.
     */
    private void initToolbar(String accountName) {
        ((BaseDrawerActivity) getActivity()).setUpToolbarArrow();
        ((BaseDrawerActivity) getActivity()).disableToolbarCountContainer();
        ((BaseDrawerActivity) getActivity()).disableMenuSwipe();
        ((BaseDrawerActivity) getActivity()).getSupportActionBar().setTitle(accountName);
        setMenuVisibility(true);
    }

    /**
     * Renders from account.getSuspended(). A suspended account gets the resume label and image, a
     * pause badge, the error icon and the paused text. Otherwise it gets the pause label, no
     * badge, the icon chosen by AccountUtil and the OK text. Nothing changes when account is null.
     */
    private void refreshAccountInfo() {
        Resources r = getResources();
        if (account != null) {
            statusViewIcon.setImageDrawable(AccountUtil.assignAccountStatusIcon(account, context()));

            editAccountView.setText(r.getText(R.string.button_edit));
            reconfigAccountView.setText(r.getText(R.string.button_reconfigure));

            if (account.getSuspended()) {
                pauseAccountView.setText(r.getString(R.string.button_resume));
                pauseAccountImage.setImageDrawable(r.getDrawable(R.drawable.ic_account_resume_service));
                suspendedStatusViewIcon.setImageDrawable(r.getDrawable(R.drawable.ic_account_paus_service));
                statusViewIcon.setImageResource(R.drawable.ic_account_error_service);
                statusText.setText(r.getString(R.string.account_status_paused));
            } else {
                pauseAccountView.setText(r.getString(R.string.button_pause));
                pauseAccountImage.setImageDrawable(r.getDrawable(R.drawable.ic_account_paus_service));
                suspendedStatusViewIcon.setImageDrawable(null);
                statusViewIcon.setImageDrawable(AccountUtil.assignAccountStatusIcon(account, context()));
                statusText.setText(r.getString(R.string.button_ok));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items inflated earlier, so only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.email_account_settings, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog deleteAccountDialog;
        switch (item.getItemId()) {
            // The dialog cannot be dismissed by back or an outside tap. OK deletes through the
            // presenter and posts a list update event, while Cancel only closes the dialog.
            case R.id.messages_menu_delete:
                Resources r = getResources();
                deleteAccountDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(r.getString(R.string.account_confirm_delete))
                        .setCancelable(false)
                        .setPositiveButton(r.getString(R.string.button_ok), (dialog, id) -> {
                            emailAccountSettingsPresenter.deleteAccount(account.getId());
                            EventBus.getDefault().post(new UpdateAccountListEvent(true));
                        })
                        .setNegativeButton(r.getString(R.string.button_cancel), (dialog, id) -> dialog.cancel())
                        .create();

                deleteAccountDialog.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets the same views as the non-suspended branch of refreshAccountInfo, but with the fixed OK
     * icon. The account field's suspended flag is not changed here, only the views.
     */
    @Override
    public void updateResumeAccount() {
        Resources r = getResources();
        pauseAccountView.setText(r.getString(R.string.button_pause));
        pauseAccountImage.setImageDrawable(r.getDrawable(R.drawable.ic_account_paus_service));
        suspendedStatusViewIcon.setImageDrawable(null);

        statusText.setText(r.getString(R.string.button_ok));
        statusViewIcon.setImageResource(R.drawable.ic_account_ok_service);
    }

    @Override
    public void updatePauseAccount() {
        Resources r = getResources();
        pauseAccountView.setText(r.getString(R.string.button_resume));
        pauseAccountImage.setImageDrawable(r.getDrawable(R.drawable.ic_account_resume_service));
        suspendedStatusViewIcon.setImageDrawable(r.getDrawable(R.drawable.ic_account_paus_service));

        statusText.setText(r.getString(R.string.account_status_paused));
        statusViewIcon.setImageResource(R.drawable.ic_account_error_service);
    }

    @Override
    public void backToAccountList() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * The listener runs on every back stack change but acts only when the fragment in main_content
     * is an EmailAccountSettingsFragment. It then shows the menu and, if title is non-null, sets
     * the toolbar title to the captured email.
     */
    private void setUpFragmentStackListener(String title) {
        backStackListener = () -> {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null && getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content) != null) {
                Fragment activeFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content);
                if (activeFragment instanceof EmailAccountSettingsFragment) {
                    setMenuVisibility(true);
                    if (title != null) {
                        initToolbar(title);
                    }
                }
            }
        };
        // The listener is registered on the activity's fragment manager, so it outlives this view
        // unless onDestroyView removes it.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onDestroyView() {
        // Removing it here pairs with the registration in onCreateView, so rebuilding the view
        // does not stack duplicate listeners.
        if (backStackListener != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
        super.onDestroyView();
    }
}
