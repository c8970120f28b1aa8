/*
 * Lets the user add a mail account either by hand (email, password and optional server settings)
 * or through Google or Outlook OAuth2, handing every choice to the presenter made in onCreateView.
 * Typing in the email field starts a provider lookup one second after the last keystroke. The
 * presenter answers through checkProvider, which either switches to the OAuth buttons and starts
 * that flow or restores the manual fields. A Google sign-in result reaches onActivityResult, then
 * obtainGoogleToken fetches a token off the main thread and passes it to the presenter. If consent
 * is needed, the token arrives later under REQUEST_AUTHORIZATION, using the email stored in the
 * shared field. showAccountsList posts a refresh event and leaves the screen.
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
import android.view.Menu;
import android.view.MenuItem;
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
import se.galdabex.upskido.android.interfaces.IAddAccountPresenter;
import se.galdabex.upskido.android.presenters.AddAccountPresenter;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.Utils;
import se.galdabex.upskido.android.views.AddAccountView;

public class AddAccountFragment extends BaseFragment<IAddAccountPresenter> implements AddAccountView {

    private Spinner serverTypeSpinner;

    private EditText emailEditText;
    private EditText userNameEditText;
    private EditText serverNameEditText;
    private EditText portNameEditText;
    private EditText passwordEditText;

    private LinearLayout oauth2Container;

    private RelativeLayout outlookButton;
    private RelativeLayout googleButton;

    private CheckBox encryptedCheckBox;

    private LinearLayout manualSettingsContainer;

    private Button addAccountButton;
    private Button showManualSettingsButton;

    /**
     * Timer holding the pending provider lookup; null until the first keystroke, then replaced on
     * every change.
     */
    private Timer inputTimer;
    /**
     * Account name from Google sign-in, shared by the background token task and the
     * REQUEST_AUTHORIZATION result; it starts empty so the isEmpty check can run before any
     * sign-in.
     */
    private String email = "";

    public static AddAccountFragment newInstance() {
        return new AddAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        initUi(rootView);
        initToolbar(getString(R.string.account_add));
        // Walks the whole view tree from the root so that touching outside a text field hides the
        // keyboard.
        setUpListener(rootView);

        // The presenter field comes from BaseFragment; the listeners that use it are attached in
        // onViewCreated, which runs after this method returns.
        presenter = new AddAccountPresenter(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Chooses show or hide from the container's current visibility and sets the button label
        // to match the new state.
        showManualSettingsButton.setOnClickListener(v -> {
            if (manualSettingsContainer.getVisibility() == View.GONE) {
                setSettingsVisibilityAnimated(View.VISIBLE);
                showManualSettingsButton.setText(getResources().getString(R.string.edit_hide_manul));
            } else {
                setSettingsVisibilityAnimated(View.GONE);
                showManualSettingsButton.setText(getResources().getString(R.string.EditAccount_ej1_rC_yxB_text));
            }
        });

        // Reads every field at click time; the protocol is the text of the spinner's selected
        // item.
        addAccountButton.setOnClickListener(v -> {
            String email = emailEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            String login = userNameEditText.getText().toString();
            String port = portNameEditText.getText().toString();
            boolean encrypt = encryptedCheckBox.isChecked();
            String host = serverNameEditText.getText().toString();
            String protocol = serverTypeSpinner.getSelectedItem().toString();
            presenter.createAccountWithEmail(email, login, host, port, encrypt, password, protocol);
        });

        googleButton.setOnClickListener(v -> {
            // The cast requires the host activity to be MainActivity, which supplies the Google
            // API client.
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((MainActivity) context()).getGoogleApiClient());
            startActivityForResult(signInIntent, Constants.RC_SIGN_IN);
        });

        outlookButton.setOnClickListener(v -> presenter.createAccountByOutlook(getActivity()));

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Debounces the lookup. Each change cancels the pending task and schedules a new one
            // 1000 ms later. For example, keys typed at 0, 300 and 600 ms give a single lookup
            // near 1600 ms.
            @Override
            public void onTextChanged(CharSequence email, int start, int before, int count) {
                // Look up the provider one second after typing stops
                TimerTask requestProviderTask = new TimerTask() {
                    @Override
                    public void run() {
                        // getActivity returns null once the fragment is detached, so a lookup
                        // firing after the user has left does nothing.
                        Activity activity = getActivity();
                        if (activity != null) {
                            // The task runs on the timer's thread, so the presenter call is moved
                            // to the main thread; it reads the field's text when the task fires,
                            // not the text at the time of the keystroke.
                            activity.runOnUiThread(() -> presenter.getProvider(emailEditText.getText().toString()));
                        }
                    }
                };

                if (inputTimer == null) {
                    // The timer is built as a daemon, so its thread does not keep the process
                    // alive.
                    inputTimer = new Timer(true);
                    inputTimer.schedule(requestProviderTask, 1000);
                } else {
                    // A cancelled Timer rejects any new schedule call, so after cancelling, a new
                    // Timer is made rather than the old one reused.
                    inputTimer.cancel();
                    inputTimer.purge();
                    inputTimer = new Timer(true);
                    inputTimer.schedule(requestProviderTask, 1000);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every menu item while this screen is shown.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }

        // Returns true for every item, so no menu selection passes beyond this fragment.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google sign-in result: on success the account's email is used to get a token. When the
        // result is OK the method returns even if sign-in failed; other result codes fall through
        // to the next check, which does not match.
        if (requestCode == Constants.RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    obtainGoogleToken(acct.getEmail());
                }
                return;
            }
        }

        if (requestCode == Constants.REQUEST_AUTHORIZATION) {
            if (resultCode == Activity.RESULT_OK) {
                // The token comes back in the extras of the consent screen's result and is paired
                // with the email stored by obtainGoogleToken.
                String token = data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
                if (!email.isEmpty() && email != null) {
                    presenter.createAccountGoogle(email, token);
                }
            }
            return;
        }
    }

    private void obtainGoogleToken(String userName) {
        Log.i("Obtaining token", "Obtaining token for account name:" + userName);
        // Stored in the field so both the background task and a later REQUEST_AUTHORIZATION result
        // use the same account.
        email = userName;

        AsyncTask<Void, Void, String> oAuthAuthenticate = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread before the background work, so the loading
                // indicator appears first.
                showLoading();
            }

            @Override
            protected String doInBackground(Void... params) {
                String token = null;
                try {
                    // GoogleAuthUtil.getToken blocks on the network, which is why it runs in
                    // doInBackground.
                    token = GoogleAuthUtil.getToken(getActivity().getApplicationContext(),
                            email, Constants.SCOPE_AUTH_TOKEN);
                } catch (UserRecoverableAuthException userAuthEx) {
                    // When the user must grant consent, the exception's intent is launched and the
                    // token is delivered later through onActivityResult with
                    // REQUEST_AUTHORIZATION.
                    startActivityForResult(userAuthEx.getIntent(), Constants.REQUEST_AUTHORIZATION);
                    return "token_user_recoverable_auth";
                } catch (IOException | GoogleAuthException transientEx) {
                    transientEx.printStackTrace();
                }
                return token;
            }

            @Override
            protected void onPostExecute(String token) {
                // Runs on the main thread with the value doInBackground returned: a token, null
                // after an IOException or GoogleAuthException, or the marker string after consent
                // was launched.
                presenter.createAccountGoogle(email, token);
            }

        };

        // The three nulls fill the Void varargs, which doInBackground ignores.
        oAuthAuthenticate.execute(null, null, null);
    }

    @Override
    public void checkProvider(String nameProvider) {
        // A null name keeps the manual path. "google" starts the same sign-in flow as the Google
        // button. Any other non-null name goes to Outlook.
        if (nameProvider != null) {
            showOAuthAuthorizeFields();
            if (nameProvider.equals("google")) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((MainActivity) context()).getGoogleApiClient());
                startActivityForResult(signInIntent, Constants.RC_SIGN_IN);
            } else {
                presenter.createAccountByOutlook(getActivity());
            }

        } else
            showDefaultAuthorizeFields();
    }

    private void initUi(View rootView) {
        emailEditText = (EditText) rootView.findViewById(R.id.email_edit);
        // Email address text without suggestions
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordEditText = (EditText) rootView.findViewById(R.id.password_edit);

        googleButton = (RelativeLayout) rootView.findViewById(R.id.button_oauth2_google);
        outlookButton = (RelativeLayout) rootView.findViewById(R.id.button_oauth2_outlook);
        oauth2Container = (LinearLayout) rootView.findViewById(R.id.button_oauth2_container);

        manualSettingsContainer = (LinearLayout) rootView.findViewById(R.id.manual_settings_container);
        showManualSettingsButton = (Button) rootView.findViewById(R.id.show_manual_settings_button);

        serverTypeSpinner = (Spinner) rootView.findViewById(R.id.server_type_spinner);

        portNameEditText = (EditText) rootView.findViewById(R.id.port_edit);
        userNameEditText = (EditText) rootView.findViewById(R.id.username_edit);
        serverNameEditText = (EditText) rootView.findViewById(R.id.server_edit);
        encryptedCheckBox = (CheckBox) rootView.findViewById(R.id.encrypted_checkbox);

        addAccountButton = (Button) rootView.findViewById(R.id.button_ok);
        addAccountButton.setText(getString(R.string.account_add));

        rootView.findViewById(R.id.terms).setVisibility(View.GONE);
    }

    /**
     * Recursive: for a root layout holding an EditText and a Button, the root and the Button get
     * the listener and the EditText does not, so touching the field keeps its keyboard. The
     * listener returns false, so the touch still reaches the view's own handling, such as a click.
     */
    public void setUpListener(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                clearKeyboardAndFocus();
                return false;
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setUpListener(innerView);
            }
        }
    }

    private void clearKeyboardAndFocus() {
        Utils.hideKeyboard(getActivity());
        emailEditText.clearFocus();
        // After clearing the email field's focus, focus goes to the Google button when it is
        // visible, otherwise to the add button.
        if (googleButton.getVisibility() == View.VISIBLE) {
            googleButton.requestFocus();
        } else {
            addAccountButton.requestFocus();
        }
    }

    @Override
    public void setSettingsVisibilityAnimated(int visibility) {
        // Showing sets VISIBLE before the animation starts. Hiding sets GONE only in
        // onAnimationEnd, because setting it at once would remove the container before the fade
        // could be seen.
        if (visibility == View.VISIBLE) {
            manualSettingsContainer.setVisibility(View.VISIBLE);
            Animation growFromTop = android.view.animation.AnimationUtils.loadAnimation(context(), R.anim.grow_from_top);
            manualSettingsContainer.startAnimation(growFromTop);
        } else {
            Animation disappear = AnimationUtils.loadAnimation(context(), R.anim.disappear);
            disappear.setAnimationListener(new Animation.AnimationListener() {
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
            manualSettingsContainer.startAnimation(disappear);
        }
    }

    @Override
    public void showOAuthAuthorizeFields() {
        addAccountButton.setVisibility(View.GONE);
        passwordEditText.setVisibility(View.GONE);
        showManualSettingsButton.setVisibility(View.GONE);
        // Hides the manual settings through the animated path, so the container ends GONE after
        // its fade.
        setSettingsVisibilityAnimated(View.GONE);
        oauth2Container.setVisibility(View.VISIBLE);
        Animation growFromBottom = android.view.animation.AnimationUtils.loadAnimation(context(), R.anim.grow_from_bottom);
        oauth2Container.startAnimation(growFromBottom);
    }

    @Override
    public void showDefaultAuthorizeFields() {
        passwordEditText.setVisibility(View.VISIBLE);
        showManualSettingsButton.setVisibility(View.VISIBLE);
        addAccountButton.setVisibility(View.VISIBLE);
        oauth2Container.setVisibility(View.GONE);
        Animation growFromBottom = android.view.animation.AnimationUtils.loadAnimation(context(), R.anim.grow_from_bottom);
        // Only the password field is animated when the manual fields come back.
        passwordEditText.startAnimation(growFromBottom);
    }

    @Override
    public void showAccountsList() {
        // Posts the event so subscribers refresh the account list, then pops this fragment off the
        // back stack to return to it.
        EventBus.getDefault().post(new UpdateAccountListEvent(true));
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Requires the host activity to be a BaseDrawerActivity. It shows the back arrow, disables the
     * count container and menu swipe, sets the title, and hides this fragment's own menu items.
     */
    private void initToolbar(String title) {
        ((BaseDrawerActivity) getActivity()).setUpToolbarArrow();
        ((BaseDrawerActivity) getActivity()).disableToolbarCountContainer();
        ((BaseDrawerActivity) getActivity()).disableMenuSwipe();
        ((BaseDrawerActivity) getActivity()).getSupportActionBar().setTitle(title);
        setMenuVisibility(false);
    }
}
