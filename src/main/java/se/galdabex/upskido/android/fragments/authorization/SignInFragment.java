package se.galdabex.upskido.android.fragments.authorization;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.AuthorizationActivity;
import se.galdabex.upskido.android.activities.MainActivity;
import se.galdabex.upskido.android.fragments.BaseFragment;
import se.galdabex.upskido.android.interfaces.ISignInPresenter;
import se.galdabex.upskido.android.presenters.SignInPresenter;
import se.galdabex.upskido.android.utils.Utils;
import se.galdabex.upskido.android.views.SignInView;

/**
 * Sign in fragment.
 * Here user can use one of the provided authorization methods to log into account.
 * A Google login button and an Outlook login buttons are here.
 *
 * @see BaseFragment
 */
public class SignInFragment extends BaseFragment<ISignInPresenter> implements SignInView {

    /**
     * Tag for fragment transactions and the back stack.
     */
    private static final String TAG = SignInFragment.class.getSimpleName();

    /**
     * Request code for the Google sign in activity.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Input field for user's email.
     */
    private EditText emailEditText;

    /**
     * Input field for user's password.
     */
    private EditText passwordEditText;

    /**
     * Sign in button.
     */
    private Button signInButton;

    /**
     * Forgot password button.
     */
    private TextView forgotPasswordTextView;

    /**
     * Google login button.
     */
    private RelativeLayout googleLoginButton;

    /**
     * Outlook login button.
     */
    private RelativeLayout outlookLoginButton;

    /**
     * Button for going to BeforeSignUpFragment.
     */
    private RelativeLayout signUpButton;

    /**
     * @return new instance of the fragment
     */
    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    /**
     * Runs on every start, including a return from the back stack, so the action bar is always
     * hidden on this screen.
     */
    @Override
    public void onStart() {
        ((AuthorizationActivity) getActivity()).hideActionBar();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.activity_sign_in, container, false);
        initUi(view);
        setUpListener(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new SignInPresenter(this);

        // Uses replace, so this view is destroyed. Popping back recreates it, and onStart hides
        // the action bar that BeforeSignUpFragment showed.
        signUpButton.setOnClickListener((v) -> getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_content, BeforeSignUpFragment.newInstance(), TAG)
                .addToBackStack(TAG)
                .commit());

        forgotPasswordTextView.setOnClickListener((v) -> {
            String emailText = emailEditText.getText().toString();
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/en/forgot-password.html?email="
                    + Uri.encode(emailText)));
            startActivity(myIntent);
        });

        // The email is checked first, so only the first empty field gets an error.
        signInButton.setOnClickListener(view1 -> {
            if (!Utils.hasText(emailEditText.getText().toString())) {
                showError(emailEditText);
            } else if (!Utils.hasText(passwordEditText.getText().toString())) {
                showError(passwordEditText);
            } else {
                presenter.login(emailEditText.getText().toString(), passwordEditText.getText().toString());
            }
        });

        googleLoginButton.setOnClickListener(v -> {
            // The host must be an AuthorizationActivity, because it supplies the Google API
            // client.
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((AuthorizationActivity) context()).getGoogleApiClient());
            startActivityForResult(signInIntent, RC_SIGN_IN);
        });

        outlookLoginButton.setOnClickListener(v -> presenter.signUpByOutlook(getActivity()));

        // Called last, after the presenter and every listener are in place, because a stored login
        // may move straight to the message screen.
        presenter.tryLogin();
    }

    /**
     * Initialising UI elements from layout and saving them to fields.
     *
     * @param view - layout view
     */
    private void initUi(View view) {
        emailEditText = (EditText) view.findViewById(R.id.sign_in_username_edit);
        passwordEditText = (EditText) view.findViewById(R.id.sign_in_password_edit);
        signInButton = (Button) view.findViewById(R.id.sign_in_button);
        forgotPasswordTextView = (TextView) view.findViewById(R.id.sign_in_button_forgot_password);
        googleLoginButton = (RelativeLayout) view.findViewById(R.id.button_oauth2_google);
        outlookLoginButton = (RelativeLayout) view.findViewById(R.id.button_oauth2_outlook);
        signUpButton = (RelativeLayout) view.findViewById(R.id.create_account_button);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google sign-in request is handled. The result goes to the presenter whatever
        // the result code, including cancellation.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            presenter.loginGoogleAccount(result);
        }
    }

    /**
     * Attaches a touch listener to every view except input fields, so that
     * touching outside an input field hides the keyboard and clears focus.
     *
     * @param view View
     */
    public void setUpListener(View view) {
        // Input fields are skipped so that tapping one still focuses it and opens the keyboard.
        // The listener returns false, so the touch still reaches the view's own handling, and
        // buttons keep working.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                clearKeyboardAndFocus();
                return false;
            });
        }

        // Recurses through the whole view tree, so every nested non-input view gets the listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setUpListener(innerView);
            }
        }
    }

    /**
     * Hides the keyboard and moves focus away from the input fields.
     */
    private void clearKeyboardAndFocus() {
        Utils.hideKeyboard(getActivity());
        emailEditText.clearFocus();
        passwordEditText.clearFocus();
        // Focus moves to the sign-in button so that neither input field keeps it.
        signInButton.requestFocus();
    }

    @Override
    public void startMessageActivity() {
        startActivity(new Intent(getActivity(), MainActivity.class));
        // Finishing the authorization activity keeps Back in MainActivity from returning to sign
        // in.
        getActivity().finish();
    }

    /**
     * Displays error for edit text view when value is invalid.
     *
     * @param mEditText {@link EditText} view
     */
    private void showError(final EditText mEditText) {
        mEditText.setError(("This field is required"));
    }
}
