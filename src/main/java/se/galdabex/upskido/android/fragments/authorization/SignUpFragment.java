/*
 * Drives the sign-up screen. It collects an email and password with optional manual server
 * settings, or it routes the user through Google or Outlook authorization, and it hands each
 * attempt to a SignUpPresenter. As the user types an email, a one-second debounce timer asks the
 * presenter for the provider. The presenter answers through checkProvider, which swaps between the
 * OAuth buttons and the password form. Google sign-in runs in three stages: a sign-in activity
 * result, a background token fetch, and an optional consent activity whose result comes back
 * through onActivityResult. The email field carries the account between the last two stages.
 */
package se.galdabex.upskido.android.fragments.authorization;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.AuthorizationActivity;
import se.galdabex.upskido.android.activities.TutorialActivity;
import se.galdabex.upskido.android.fragments.BaseFragment;
import se.galdabex.upskido.android.interfaces.ISignUpPresenter;
import se.galdabex.upskido.android.presenters.SignUpPresenter;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.Utils;
import se.galdabex.upskido.android.views.SignUpView;

/**
 * A SignUpView whose presenter is built in onCreateView, so every listener that calls the
 * presenter is attached only afterwards, in onViewCreated.
 */
public class SignUpFragment extends BaseFragment<ISignUpPresenter> implements SignUpView {

    /**
     * Account name set by obtainGoogleToken and read back when the REQUEST_AUTHORIZATION result
     * arrives, so that the token from the consent screen is paired with the same account.
     */
    private String email = "";
    private EditText emailEditText;
    private Spinner serverTypeSpinner;
    private EditText passwordEditText;
    private RelativeLayout googleButton;
    private RelativeLayout outlookButton;
    /**
     * Debounce timer for provider lookups. It is replaced on every email keystroke and cancelled
     * in onDestroyView.
     */
    private Timer inputTimer;
    private LinearLayout oauth2Container;
    private Button showManualSettingsButton;
    private EditText userNameEditText;
    private EditText portNameEditText;
    private LinearLayout manualSettingsContainer;
    private EditText serverNameEditText;
    private CheckBox encryptedCheckBox;
    private Button createAccountButton;
    /**
     * Built on the first tap of the terms text and reused by every later tap.
     */
    private AlertDialog termsDialog;

    public SignUpFragment() {
    }

    public static SignUpFragment newInstance() {
        SignUpFragment fragment = new SignUpFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUi must run first, because setUpListener's touch handler and all the onViewCreated
        // listeners use the fields that initUi assigns.
        final View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        initUi(view);
        setUpListener(view);
        presenter = new SignUpPresenter(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Toggles on the container's current visibility. The button label switches between the
        // show and hide strings so it always names the next action.
        showManualSettingsButton.setOnClickListener(v -> {
            if (manualSettingsContainer.getVisibility() == View.GONE) {
                setSettingsVisibilityAnimated(View.VISIBLE);
                showManualSettingsButton.setText(getResources().getString(R.string.edit_hide_manul));
            } else {
                setSettingsVisibilityAnimated(View.GONE);
                showManualSettingsButton.setText(getResources().getString(R.string.EditAccount_ej1_rC_yxB_text));
            }
        });

        // Both required fields are checked before the submit decision, so an empty email and an
        // empty password each get their own error at once. The manual-settings values are read and
        // passed even when that container is hidden.
        createAccountButton.setOnClickListener(v -> {
            String email = emailEditText.getText().toString();
            if (!Utils.hasText(email)) emailEditText.setError("This field is required");
            String password = passwordEditText.getText().toString();
            if (!Utils.hasText(password)) passwordEditText.setError("This field is required");
            String username = userNameEditText.getText().toString();
            String port = portNameEditText.getText().toString();
            boolean ssl = encryptedCheckBox.isChecked();
            String serverHost = serverNameEditText.getText().toString();
            String serverType = serverTypeSpinner.getSelectedItem().toString();

            if (Utils.hasText(email) && Utils.hasText(password)) {
                presenter.signUpWithEmail(email, username, serverHost, port, ssl, password, serverType);
            }
        });

        // The Google sign-in result comes back to onActivityResult under RC_SIGN_IN. This requires
        // the host activity to be an AuthorizationActivity.
        googleButton.setOnClickListener(v -> {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((AuthorizationActivity) context()).getGoogleApiClient());
            startActivityForResult(signInIntent, Constants.RC_SIGN_IN);
        });

        outlookButton.setOnClickListener(v -> {
            presenter.signUpByOutlook(getActivity());
        });

        // Only onTextChanged acts, so any edit to the email, including paste or deletion, restarts
        // the lookup delay.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Timer for waiting until user stop typing
                TimerTask requestProviderTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's background thread, so the presenter call
                        // and the read of the field are posted to the UI thread. The current text
                        // is read at fire time, not the text at the keystroke.
                        getActivity().runOnUiThread(() -> presenter.getProvider(emailEditText.getText().toString()));
                    }
                };

                //Timer for preventing send request for every input symbol
                if (inputTimer == null) {
                    inputTimer = new Timer(true);
                    inputTimer.schedule(requestProviderTask, 1000L);
                } else {
                    inputTimer.cancel();
                    inputTimer.purge();
                    inputTimer = new Timer(true);
                    inputTimer.schedule(requestProviderTask, 1000L);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a pending lookup from firing after the view and its fields are
        // gone.
        if (inputTimer != null) {
            inputTimer.cancel();
            inputTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears every inherited menu item while this screen is shown.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }
        // Returns true for every item, so no item falls through to other handlers even when it is
        // not home.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are ignored for both request codes, which leaves the screen
        // as it was.
        if (requestCode == Constants.RC_SIGN_IN && resultCode == getActivity().RESULT_OK) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                obtainGoogleToken(acct.getEmail());
            }
        } else if (requestCode == Constants.REQUEST_AUTHORIZATION && resultCode == getActivity().RESULT_OK) {
            // The consent screen returns the token in the AccountManager auth-token extra. The
            // request is skipped when no account was stored by obtainGoogleToken.
            String token = data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
            if (email != null && !email.isEmpty()) {
                presenter.signUpGoogleAccount(email, token);
            }
        }
    }

    @Override
    public void checkProvider(String nameProvider) {
        // A null provider means manual setup. The string "google" launches Google sign-in, and any
        // other non-null name falls through to the Outlook flow.
        if (nameProvider != null) {
            showOAuthAuthorizeFields();
            if (nameProvider.equals("google")) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((AuthorizationActivity) context()).getGoogleApiClient());
                startActivityForResult(signInIntent, Constants.RC_SIGN_IN);
            } else {
                presenter.signUpByOutlook(getActivity());
            }
        } else {
            showDefaultAuthorizeFields();
        }
    }

    /**
     * Init all ui components
     */
    private void initUi(View view) {
        emailEditText = (EditText) view.findViewById(R.id.email_edit);
        // Email variation with suggestions off, so the keyboard shows email keys and offers no
        // autocorrect on addresses.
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
        createAccountButton = (Button) view.findViewById(R.id.button_ok);
        TextView termsTextView = (TextView) view.findViewById(R.id.terms);
        termsTextView.setText(Html.fromHtml(getResources().getString(R.string.signup_terms_text)));
        // A new WebView is created on every tap, but showTerms attaches one only when it first
        // builds the dialog.
        termsTextView.setOnClickListener(view1 -> showTerms(setTermsWebView()));
    }

    private WebView setTermsWebView() {
        WebView wv = new WebView(getActivity());
        // The path is the locale's language code. For example, Swedish yields "/sv/terms.html".
        wv.loadUrl("https://mailfilter.example" + getLanguagePath() + "/terms.html");
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link inside the same WebView. Returning true stops the
                // system from handing the URL to an external browser.
                view.loadUrl(url);

                return true;
            }
        });

        return wv;
    }

    /**
     * The dialog is created once and cached, so later calls only show it again. The close button's
     * handler is empty because the button dismisses the dialog itself.
     */
    private void showTerms(WebView wv) {
        if (termsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setView(wv)
                    .setTitle(Html.fromHtml(getString(R.string.signup_terms_text)).toString())
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.button_close), (dialog, id) -> {
                        // close dialog
                    });
            termsDialog = builder.create();
        }
        termsDialog.show();
    }

    private String getLanguagePath() {
        // Falls back to "/en" when there is no default locale or it has no language code.
        return "/"
                + (Locale.getDefault() != null
                && Locale.getDefault().getLanguage() != null
                ? Locale.getDefault().getLanguage()
                : "en");
    }

    /**
     * Set up touch listener on all views for hide keyboard if user touch on other place
     */
    public void setUpListener(View view) {
        // EditTexts are skipped so that touching an input can still focus it and bring up the
        // keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                clearKeyboardAndFocus();
                // Returning false leaves the touch unconsumed, so buttons and other views still
                // get their normal clicks.
                return false;
            });
        }

        // Recurses through the whole view tree. Views added to the hierarchy after this call get
        // no listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setUpListener(innerView);
            }
        }
    }

    /**
     * Hide keyboard if user touch on other place
     */
    private void clearKeyboardAndFocus() {
        Utils.hideKeyboard(getActivity());
        emailEditText.clearFocus();
        // Focus has to land somewhere once the email field drops it. It goes to the Google button
        // when the OAuth buttons are showing, and to the create-account button otherwise.
        if (googleButton.getVisibility() == View.VISIBLE) {
            googleButton.requestFocus();
        } else {
            createAccountButton.requestFocus();
        }
    }

    @Override
    public void setSettingsVisibilityAnimated(int visibility) {
        // Showing sets VISIBLE before the grow animation so the animation is visible. Hiding waits
        // until the fade ends to set GONE, because GONE at once would cut the animation off.
        if (visibility == View.VISIBLE) {
            manualSettingsContainer.setVisibility(View.VISIBLE);
            Animation bottomUp = AnimationUtils.loadAnimation(context(), R.anim.grow_from_top);
            manualSettingsContainer.startAnimation(bottomUp);
        } else {
            Animation bottomDown = AnimationUtils.loadAnimation(context(), R.anim.disappear);
            bottomDown.setAnimationListener(new Animation.AnimationListener() {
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
            manualSettingsContainer.startAnimation(bottomDown);
        }
    }

    /**
     * show google/outlook button
     */
    @Override
    public void showOAuthAuthorizeFields() {
        // Hides the password path, including the manual settings container through its animated
        // collapse, before revealing the OAuth buttons.
        createAccountButton.setVisibility(View.GONE);
        passwordEditText.setVisibility(View.GONE);
        showManualSettingsButton.setVisibility(View.GONE);
        setSettingsVisibilityAnimated(View.GONE);
        oauth2Container.setVisibility(View.VISIBLE);
        Animation bottomUp = AnimationUtils.loadAnimation(context(), R.anim.grow_from_bottom);
        oauth2Container.startAnimation(bottomUp);
    }

    /**
     * show password edittext, hide google/outlook button
     */
    @Override
    public void showDefaultAuthorizeFields() {
        // Leaves the manual settings container in whatever state it had. Only its toggle button is
        // shown again.
        passwordEditText.setVisibility(View.VISIBLE);
        showManualSettingsButton.setVisibility(View.VISIBLE);
        createAccountButton.setVisibility(View.VISIBLE);
        oauth2Container.setVisibility(View.GONE);
        Animation bottomUp = AnimationUtils.loadAnimation(context(), R.anim.grow_from_bottom);
        passwordEditText.startAnimation(bottomUp);
    }

    @Override
    public void startMessageActivity() {
        // Finishing the activity removes the sign-up flow from the back stack, so Back does not
        // return to it.
        startActivity(new Intent(getActivity(), TutorialActivity.class));
        getActivity().finish();
    }

    //Get user's token for request
    private void obtainGoogleToken(final String accountName) {
        Log.i("Obtaining token", "Obtaining token for account name:" + accountName);
        // Stored for onActivityResult, which needs the account if the consent screen is launched
        // below.
        email = accountName;
        AsyncTask<Void, Void, String> oAuthAuthenticate = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected String doInBackground(Void... params) {
                String token = null;
                try {
                    // GoogleAuthUtil.getToken blocks on the network, which is why it runs in
                    // doInBackground rather than on the UI thread.
                    token = GoogleAuthUtil.getToken(getActivity().getApplicationContext(), accountName, Constants.SCOPE_AUTH_TOKEN);
                } catch (final UserRecoverableAuthException userRecoverableException) {
                    // When the user must grant access, the consent intent is launched and its
                    // result comes back under REQUEST_AUTHORIZATION. Meanwhile a placeholder
                    // string is returned, and onPostExecute still passes it to the presenter.
                    startActivityForResult(userRecoverableException.getIntent(), Constants.REQUEST_AUTHORIZATION);
                    token = "token_user_recoverable_auth";
                } catch (IOException | GoogleAuthException e) {
                    // On IOException or GoogleAuthException the token stays null, and null is
                    // passed to signUpGoogleAccount.
                    e.printStackTrace();
                }
                return token;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the UI thread, and it runs for every outcome of the fetch. The presenter
                // therefore receives a real token, the placeholder, or null.
                presenter.signUpGoogleAccount(accountName, s);
            }
        };

        oAuthAuthenticate.execute(null, null, null);
    }
}
