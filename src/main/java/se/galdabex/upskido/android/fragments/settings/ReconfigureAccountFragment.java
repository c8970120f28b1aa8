/*
 * Lets the user change the settings of an existing mail account that is passed in as a parcelable,
 * reusing the sign-up layout with its terms hidden and its button relabelled. Typing in the email
 * field schedules a provider lookup through the presenter one second after the last keystroke. The
 * presenter answers through checkProvider and the show*AuthorizeFields callbacks, which switch
 * between the password form and the OAuth buttons. Manual settings are read straight from the
 * widgets and handed to the presenter on submit. The Google path runs sign-in, fetches a token on
 * a background task and may go through an authorization screen whose result is paired with the
 * stored email. Outlook reconfiguration is handed to the presenter.
 */
package se.galdabex.upskido.android.fragments.settings;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.AuthorizationActivity;
import se.galdabex.upskido.android.activities.BaseDrawerActivity;
import se.galdabex.upskido.android.activities.MainActivity;
import se.galdabex.upskido.android.events.UpdateAccountListEvent;
import se.galdabex.upskido.android.fragments.BaseFragment;
import se.galdabex.upskido.android.interfaces.IReconfigureAccountPresenter;
import se.galdabex.upskido.android.models.userModel.Account;
import se.galdabex.upskido.android.presenters.ReconfigureAccountPresenter;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.Utils;
import se.galdabex.upskido.android.views.ReconfigureAccountView;

/**
 *  Fragment:
 *  Reconfigure existing account.
 */
public class ReconfigureAccountFragment extends BaseFragment<IReconfigureAccountPresenter> implements ReconfigureAccountView {

    private EditText emailEditText, passwordEditText,
            userNameEditText, serverNameEditText, portNameEditText;
    private Spinner serverTypeSpinner;
    private Button showManualSettingsButton, editAccountButton;
    private LinearLayout manualSettingsContainer, oauth2Container;
    private RelativeLayout outlookButton, googleButton;
    private CheckBox encryptedCheckBox;
    private ReconfigureAccountPresenter reconfigureAccountPresenter;
    /**
     * Debounce timer for the provider lookup; it is replaced on each keystroke and cancelled in
     * onDestroyView, so at most one lookup is pending.
     */
    private Timer inputTimer;
    /**
     * Account being edited, read from the arguments in onCreateView; its id is passed to the
     * Google and Outlook reconfiguration calls.
     */
    private Account account;

    /**
     * Google account name kept between obtainGoogleToken and the REQUEST_AUTHORIZATION result;
     * while it is still empty, that result is ignored.
     */
    private String email = "";

    /**
     * Use this factory so that onCreateView finds the account under the key "account", the same
     * key it reads back.
     */
    public static ReconfigureAccountFragment newInstance(Account ac) {
        ReconfigureAccountFragment reconfigureAccountFragment = new ReconfigureAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("account", ac);
        reconfigureAccountFragment.setArguments(bundle);
        return reconfigureAccountFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the sign-up layout; initUi then adapts it for editing.
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

        initUi(view);
        // Runs after initUi, so the whole inflated tree gets the keyboard-hiding touch listener.
        setUpListener(view);

        // The email is prefilled here, before onViewCreated adds the text watcher, so the prefill
        // does not trigger a provider lookup; the presenter is likewise created before any
        // listener can use it.
        account = getArguments().getParcelable("account");
        initToolbar(account.getEmail());

        //set email in edittext
        emailEditText.setText(account.getEmail());

        // Create the reconfigure presenter.
        reconfigureAccountPresenter = new ReconfigureAccountPresenter(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set up listeners.
        showManualSettingsButton.setOnClickListener(v -> {
            // Visibility is the toggle state; hiding sets GONE only when the disappear animation
            // ends.
            if (manualSettingsContainer.getVisibility() == View.GONE) {
                setSettingsVisibilityAnimated(View.VISIBLE);
                showManualSettingsButton.setText(getResources().getString(R.string.edit_hide_manul));
            } else {
                setSettingsVisibilityAnimated(View.GONE);
                showManualSettingsButton.setText(getResources().getString(R.string.EditAccount_ej1_rC_yxB_text));
            }
        });

        // Collects every form value as a string, except the encryption flag, and passes them in
        // one call; the server type is the text of the spinner's selected item.
        editAccountButton.setOnClickListener(view1 -> {
            // Get information from interface
            String emailAddress = emailEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            String userName = userNameEditText.getText().toString();
            String serverPort = portNameEditText.getText().toString();
            boolean encrypted = encryptedCheckBox.isChecked();
            String serverAddress = serverNameEditText.getText().toString();
            String serverType = serverTypeSpinner.getSelectedItem().toString();

            reconfigureAccountPresenter.reconfigAccountWithEmail(emailAddress, userName, serverAddress, serverPort,encrypted,password, serverType);
        });

        googleButton.setOnClickListener(view1 -> {
            // The cast requires the activity returned by context() to be a MainActivity, which
            // holds the Google API client; the result comes back to onActivityResult under
            // RC_SIGN_IN.
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((MainActivity) context()).getGoogleApiClient());
            // 9001: Google sign-in request code
            startActivityForResult(signInIntent, Constants.RC_SIGN_IN);
        });

        // Outlook reconfiguration needs only the account id and the activity; the presenter does
        // the rest.
        outlookButton.setOnClickListener(view12 -> reconfigureAccountPresenter.reconfigAccountByOutlook(account.getId(),
                getActivity()));

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Request the provider once the user has stopped typing for a second.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the timer's background thread, so the presenter call is
                        // posted to the UI thread, and it reads the field's text at that moment
                        // rather than the text from this event.
                        getActivity().runOnUiThread(() -> reconfigureAccountPresenter.getProvider(emailEditText.getText().toString()));
                    }
                };

                // Each keystroke cancels the pending timer and starts a fresh daemon one. Typing
                // "a", "b", "c" 300 ms apart yields one lookup, about 1000 ms after "c". A
                // cancelled Timer cannot be rescheduled, hence the new instance.
                if (inputTimer == null) {
                    inputTimer = new Timer(true);
                    inputTimer.schedule(timerTask, 1000);
                } else {
                    inputTimer.cancel();
                    inputTimer.purge();
                    inputTimer = new Timer(true);
                    inputTimer.schedule(timerTask, 1000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        // Stops a pending provider lookup so it does not run after the view is gone.
        if (inputTimer != null) {
            inputTimer.cancel();
            inputTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Method to get response after interacting with gmail auth activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When response from Google.
        if (requestCode == Constants.RC_SIGN_IN) {
            // Only a successful sign-in continues to the token request; other outcomes end here.
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    // This will prompt the user for permission to use the GMail account.
                    obtainGoogleToken(acct.getEmail());
                }
            }
        // When getting the IMAP OAUTH2 token.
        } else if (requestCode == Constants.REQUEST_AUTHORIZATION) {
            if (resultCode == Activity.RESULT_OK) {
                // Answers the authorization screen started from obtainGoogleToken; the email field
                // still holds the account name of that attempt.
                String accessToken = data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
                // Push through access token to reconfigure the account.
                if (email != null && !email.isEmpty()) {
                    reconfigureAccountPresenter.reconfigAccountGoogle(account.getId(), email, accessToken);
                }
            }
        }
    }

    /**
     * Callback from presenter when provider has been checked.
     * If provider is present we know whether the user uses google/outlook
     * and should redirect.
     * @param provider google or outlook.
     */
    @Override
    public void checkProvider(String provider) {
        // A null provider leads to no action; any non-null value other than "google" takes the
        // Outlook route.
        if (provider != null) {
            if (provider.equals("google")) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((MainActivity) context())
                        .getGoogleApiClient());
                startActivityForResult(signInIntent, Constants.RC_SIGN_IN);
            } else {
                reconfigureAccountPresenter.reconfigAccountByOutlook(account.getId(), getActivity());
            }
        }
    }

    private void initUi(View view) {
        // Looks up every widget once; the other methods use these fields directly and rely on this
        // having run first.
        emailEditText = (EditText) view.findViewById(R.id.email_edit);
        // email keyboard without suggestions
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordEditText = (EditText) view.findViewById(R.id.password_edit);
        googleButton = (RelativeLayout) view.findViewById(R.id.button_oauth2_google);
        outlookButton = (RelativeLayout) view.findViewById(R.id.button_oauth2_outlook);
        oauth2Container = (LinearLayout) view.findViewById(R.id.button_oauth2_container);
        manualSettingsContainer = (LinearLayout) view.findViewById(R.id.manual_settings_container);
        showManualSettingsButton = (Button) view.findViewById(R.id.show_manual_settings_button);
        serverTypeSpinner = (Spinner) view.findViewById(R.id.server_type_spinner);
        portNameEditText = (EditText) view.findViewById(R.id.port_edit);
        userNameEditText = (EditText) view.findViewById(R.id.username_edit);
        serverNameEditText = (EditText) view.findViewById(R.id.server_edit);
        encryptedCheckBox = (CheckBox) view.findViewById(R.id.encrypted_checkbox);
        editAccountButton = (Button) view.findViewById(R.id.button_ok);
        // The sign-up button is relabelled and the terms are hidden so the screen reads as
        // editing.
        editAccountButton.setText(getString(R.string.account_edit));
        view.findViewById(R.id.terms).setVisibility(View.GONE);
    }

    /**
     * Display accounts list screen.
     */
    @Override
    public void showAccountsList() {
        // Two back-stack entries are popped, then listeners of UpdateAccountListEvent are told to
        // refresh. popBackStack is asynchronous, while the event is posted right away.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().popBackStack();

        EventBus.getDefault().post(new UpdateAccountListEvent(true));

    }

    /**
     * Initialize the toolbar: hide the options menu and show the email as title.
     */
    private void initToolbar(String email) {
        // Hides this fragment's options menu; setting the title requires the host to be a
        // BaseDrawerActivity.
        setMenuVisibility(false);
        if (email != null) {
            ((BaseDrawerActivity) getActivity()).getSupportActionBar().setTitle(email);
        }
    }

    /**
     * Loop through all views and set touch listeners that hide the keyboard.
     */
    public void setUpListener(View view) {
        // Every non-EditText view, the root included, gets a listener that hides the keyboard.
        // Returning false leaves the touch unconsumed, so clicks on buttons still fire.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((view1, event) -> {
                clearKeyboardAndFocus();
                return false;
            });
        }
        // Recurses depth-first into each child, so nested views are covered too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setUpListener(innerView);
            }
        }
    }

    /**
     * Remove the keyboard and remove the focus from the email field.
     */
    private void clearKeyboardAndFocus() {
        Utils.hideKeyboard(getActivity());
        emailEditText.clearFocus();
        // When the Google button is visible, it takes the focus released by the email field.
        if (googleButton.getVisibility() == View.VISIBLE) {
            googleButton.requestFocus();
        }
    }

    @Override
    public void setSettingsVisibilityAnimated(final int visibility) {
        Animation animation;
        // Showing sets VISIBLE before animating so the growth is drawn; hiding keeps the view
        // visible until the animation ends, then sets GONE in the listener.
        if (visibility == View.VISIBLE) {
            manualSettingsContainer.setVisibility(visibility);
            animation = AnimationUtils.loadAnimation(context(), R.anim.grow_from_top);
            manualSettingsContainer.startAnimation(animation);
        } else {
            animation = AnimationUtils.loadAnimation(context(), R.anim.disappear);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    manualSettingsContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            manualSettingsContainer.startAnimation(animation);

        }

    }

    @Override
    public void showOAuthAuthorizeFields() {
        // Switches to OAuth mode: password, submit and the manual-settings toggle are removed, the
        // manual settings collapse with animation, and the OAuth buttons grow in.
        editAccountButton.setVisibility(View.GONE);
        passwordEditText.setVisibility(View.GONE);
        showManualSettingsButton.setVisibility(View.GONE);
        setSettingsVisibilityAnimated(View.GONE);
        oauth2Container.setVisibility(View.VISIBLE);
        //animate oauth2 container
        Animation animation = AnimationUtils.loadAnimation(context(), R.anim.grow_from_bottom);
        oauth2Container.startAnimation(animation);

    }

    @Override
    public void showDefaultAuthorizeFields() {
        // Reverses showOAuthAuthorizeFields; the manual settings container is not reopened here,
        // since the toggle button controls it.
        passwordEditText.setVisibility(View.VISIBLE);
        showManualSettingsButton.setVisibility(View.VISIBLE);
        editAccountButton.setVisibility(View.VISIBLE);
        oauth2Container.setVisibility(View.GONE);
        //animate password field
        Animation animation = AnimationUtils.loadAnimation(context(), R.anim.grow_from_bottom);
        passwordEditText.startAnimation(animation);
    }

    /**
     * Obtain a google token from account name.
     *
     * @param accountName The account name.
     */
    private void obtainGoogleToken(final String accountName) {
        Log.i("Obtaining token", "Obtaining token for account name:" + accountName);

        // Stored before the task starts, so a later REQUEST_AUTHORIZATION result can be tied to
        // this account name.
        email = accountName;

        // Create async task to get the OAUTH2 token.
        AsyncTask<Void, Void, String> oAuthAuthenticate = new AsyncTask<Void, Void, String>() {

            /**
             * On pre execute show progress bar.
             */
            @Override
            protected void onPreExecute() {
                showLoading();
            }

            /**
             * Do in background retrieve token.
             * @param params parameters passed to the function
             * @return token, a marker when user action is needed, or null on error.
             */
            @Override
            protected String doInBackground(Void... params) {
                // Yields the token; the marker string after launching the authorization screen; or
                // null when getToken throws an IO or auth error, whose stack trace is then the
                // only record.
                String token = null;
                try {
                    token = GoogleAuthUtil.getToken(getActivity().getApplicationContext(), accountName, Constants.SCOPE_AUTH_TOKEN);
                } catch (UserRecoverableAuthException e) {
                    // 1001: token request after the user has granted access
                    startActivityForResult(e.getIntent(), Constants.REQUEST_AUTHORIZATION);
                    return "token_user_recoverable_auth";
                } catch (IOException | GoogleAuthException e) {
                    e.printStackTrace();
                }

                return token;
            }

            /**
             * On post execute get the token and continue with the reconfiguration of account.
             *
             * @param token the token or error message
             */
            @Override
            protected void onPostExecute(String token) {
                // Whatever doInBackground returned (token, marker or null) goes to the presenter
                // with the account id; when the authorization screen was launched, the real token
                // arrives later through onActivityResult.
                reconfigureAccountPresenter.reconfigAccountGoogle(account.getId(), accountName, token);
            }
        };
        // The Void parameters are unused, so the three nulls passed here are ignored by
        // doInBackground.
        oAuthAuthenticate.execute(null, null, null);
    }

}
