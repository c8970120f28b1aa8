/*
 * Shows a full-screen sign-in screen. It puts the sign-in fragment into the main content area,
 * sets up a toolbar with a back arrow, and builds a Google API client from the sign-in options
 * held by the application object. As a BaseView it offers loading dialogs, snackbars and toasts to
 * whoever drives the sign-in flow. It also exposes the Google client through a getter that first
 * clears any default account. The client is auto-managed against this activity's lifecycle and is
 * released in onDestroy.
 */
package se.galdabex.upskido.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.TelroRoApplication;
import se.galdabex.upskido.android.fragments.authorization.SignInFragment;
import se.galdabex.upskido.android.utils.Utils;
import se.galdabex.upskido.android.views.BaseView;

/**
 * Full-screen authorization screen that hosts the sign-in fragment
 * and the Google sign-in API client.
 */
public class AuthorizationActivity extends BaseActivity implements BaseView,
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = AuthorizationActivity.class.getSimpleName();

    private GoogleApiClient googleApiClient;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the status bar for this window, and does so first, before the superclass and the
        // layout set up the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authorization);

        setLoginFragment();
        // The toolbar views come from activity_authorization, so this must follow setContentView;
        // otherwise findViewById returns null and setToolbarTitle throws.
        setUpActionBar();

        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // sends unresolved connection failures to onConnectionFailed. This needs the application's
        // onCreate to have built the sign-in options already.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, TelroRoApplication.getInstance().getGoogleSignInOptions())
                .build();

    }

    private void setLoginFragment() {
        // replace clears whatever is in main_content first, so the container holds one sign-in
        // fragment, tagged with this class's name.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, SignInFragment.newInstance(), TAG).commit();
    }

    @Override
    public void showSnackBarError(String errorMessage) {
        createSnackBar(ContextCompat.getColor(this, R.color.orange), errorMessage);
    }

    @Override
    public void showToast(String errorMessage) {
        createToast(errorMessage);
    }

    @Override
    public Context context() {
        return this;
    }

    /**
     * Hides the keyboard, then reuses one non-cancelable dialog, creating it on first use; calling
     * again while it is showing does nothing more.
     */
    @Override
    public void showLoading() {
        Utils.hideKeyboard(this);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.loading_title));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Dropping the reference means the next showLoading builds a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Only a connected client is stopped. stopAutoManage takes the same FragmentActivity that
        // was given to enableAutoManage, which is this activity.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.stopAutoManage((FragmentActivity) context());
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * A connected client has its default account cleared and reconnects before being returned, so
     * a following sign-in is not tied to the previously chosen account.
     */
    public GoogleApiClient getGoogleApiClient() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.clearDefaultAccountAndReconnect();
        }
        return googleApiClient;
    }

    private void setUpActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setToolbarTitle(getString(R.string.signup_title));
        setUpToolbarArrow();
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    public void setUpToolbarArrow() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_back_arrow));
            toolbar.setNavigationOnClickListener(this);
        }
    }

    /**
     * The only click listener registered here is the toolbar's navigation arrow, so any click acts
     * as Back.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Unlike setUpToolbarArrow, these do not check toolbar for null, so they need the layout to
     * contain the toolbar.
     */
    public void showActionBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hideActionBar() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Failures that come without a message are not shown to the user.
        if (connectionResult.getErrorMessage() != null) {
            showToast(connectionResult.getErrorMessage());
        }
    }
}
