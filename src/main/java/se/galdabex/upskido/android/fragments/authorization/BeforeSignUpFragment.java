/*
 * Shows a screen where the user reviews the service terms before creating an account. When the
 * layout is inflated, the hosting authorization activity is asked to show its action bar. The
 * terms link text comes from an HTML string resource. Tapping it builds a web view for a terms
 * page in the device language and shows it in a dialog. The agree button stacks the sign-up
 * fragment over this one, and the action bar's home item acts like Back.
 */
package se.galdabex.upskido.android.fragments.authorization;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Locale;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.AuthorizationActivity;

/**
 * Fragment that shows information about the service terms.
 */
public class BeforeSignUpFragment extends Fragment {

    /**
     * Tag for fragment transactions and the back stack.
     */
    private static final String TAG = BeforeSignUpFragment.class.getSimpleName();

    /**
     * Dialog, that shows the service terms.
     */
    private AlertDialog termsDialog;

    /**
     * Static method for new instance of this fragment.
     *
     * @return new instance of fragment
     */
    public static BeforeSignUpFragment newInstance() {
        return new BeforeSignUpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.activity_before_sign_up, container, false);

        ((AuthorizationActivity) getActivity()).showActionBar();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView termsTextView = (TextView) view.findViewById(R.id.terms);
        termsTextView.setText(Html.fromHtml(getResources().getString(R.string.signup_terms_text)));
        // A new WebView is built and starts loading on every tap, before showTerms checks whether
        // the dialog already exists.
        termsTextView.setOnClickListener((s) -> showTerms(setTermsWebView()));
        // Because this uses add rather than replace, this fragment stays in the container
        // underneath. The back-stack entry lets Back remove the sign-up fragment and return here.
        view.findViewById(R.id.btn_agree_terms).setOnClickListener((l) ->
                getActivity().getSupportFragmentManager().beginTransaction().add(
                        R.id.main_content, SignUpFragment.newInstance(), TAG).addToBackStack(TAG).commit()
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
        // Returning true reports every item as handled, including ones that are not the home item.
        return true;
    }

    /**
     * Sets terms web-page for terms dialog
     *
     * @return {@link WebView} instance with terms web-page
     */
    private WebView setTermsWebView() {
        WebView termsWebView = new WebView(getActivity());
        termsWebView.loadUrl("https://service.example" + getLanguagePath() + "/terms.html");
        termsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links tapped inside the page load in this same WebView. Returning true tells the
                // WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });

        return termsWebView;
    }

    /**
     * Shows terms in web-view dialog.
     *
     * @param termsWebView - {@link WebView} instance
     */
    private void showTerms(WebView termsWebView) {
        // The dialog is built only on the first call. Later calls show the same dialog with the
        // view it was built with.
        if (termsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(termsWebView)
                .setTitle(Html.fromHtml(getString(R.string.signup_terms_text)).toString())
                .setCancelable(true)
                .setPositiveButton(getString(R.string.button_close),
                        (dialog, id) -> { /* Closes the dialog */ });
            termsDialog = builder.create();
        }
        termsDialog.show();
    }

    /**
     * Gets locale language.
     *
     * @return - locale language
     */
    private String getLanguagePath() {
        // Falls back to "en" when either the default locale or its language is null.
        return "/" + (Locale.getDefault() != null && Locale.getDefault().getLanguage() != null
                ? Locale.getDefault().getLanguage() : "en");
    }
}
