package se.galdabex.upskido.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.activities.BaseDrawerActivity;
import se.galdabex.upskido.android.utils.UserPreferences;
import se.galdabex.upskido.android.utils.Utils;

public class ShareFragment extends Fragment {

    /**
     * Tag for the log line written when the page finishes loading.
     */
    private static final String TAG = ShareFragment.class.getSimpleName();
    private final String NAME_PARAM_MESSAGE = "message";
    private WebView webView;
    /**
     * Kept so onDestroyView can remove the exact listener this fragment registered with the
     * activity's fragment manager.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.activity_share, container, false);

        // Configured and loaded in onViewCreated, which runs after this method returns.
        webView = (WebView) view.findViewById(R.id.share_webview);

        // A new listener is added on each view creation and removed again in onDestroyView.
        setUpFragmentStackListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (backStackListener != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scripts are enabled and cookies set before the first loadUrl at the end of this method.
        webView.getSettings().setJavaScriptEnabled(true);
        Utils.setCookiesForWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every branch below sets this to true, so the WebView never follows a link on its
                // own.
                boolean result = false;
                // The page reports that it is done through this pseudo URL, which carries the text
                // to share.
                if (url.startsWith("done:loaded")) {
                    String message = "";
                    try {

                        // Everything after the first '?' is split on '&' and the message value is
                        // then decoded, e.g. done:loaded?message=Hi%20there gives "Hi there".
                        String queryUrl = url.substring(url.indexOf("?") + 1);
                        String[] queryParams = queryUrl.split("&");

                        // A null result, when no parameter starts with the name, leaves the
                        // message null in the share intent.
                        String rawMessage = getParamByName(NAME_PARAM_MESSAGE, queryParams);
                        message = rawMessage == null ? null : URLDecoder.decode(rawMessage, "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        // On this exception the message stays the empty string it started as.
                        e.printStackTrace();
                    }

                    // Share the message text via a chooser
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    // The chooser lets the user pick the app to send the text with; its title
                    // comes from resources.
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_title)));
                    result = true;
                } else if (url.startsWith("login:required")) {
                    // Consumed with no further action, so the WebView stays on its current page.
                    result = true;
                } else {
                    // Any other link is loaded in this same WebView rather than handed to another
                    // app.
                    view.loadUrl(url);
                    result = true;
                }

                return result;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading share page");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

        // The stored login auth is passed to the share page as an encoded query parameter.
        webView.loadUrl("https://service.example" + Utils.getLanguagePath() + "/members/share.html?auth=" + Uri.encode(UserPreferences.getStringLoginPreference(getActivity(), "user_auth")));
    }

    /**
     * Returns the text after the first parameter that starts with the name, skipping the name and
     * its "=": for "message=Hi%20there" that is substring(8), "Hi%20there". Returns null if no
     * parameter matches.
     */
    private String getParamByName(String paramName, String[] arrParams) {
        String value = null;

        for (String arrParam : arrParams) {

            if (arrParam.startsWith(paramName)) {

                value = arrParam.substring(paramName.length() + "=".length());
                break;
            }
        }

        return value;
    }

    /**
     * Listening for BackStack transactions
     */
    private void setUpFragmentStackListener() {
        // Runs on every back stack change, but restores the toolbar only when the fragment now in
        // main_content is a ShareFragment.
        backStackListener = () -> {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null && getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content) != null) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content);

                if (fragment instanceof ShareFragment) {
                    initToolbar();
                }
            }
        };
        // getActivity is non-null here because this is only called from onCreateView.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    /**
     * Initiating correct values for custom Toolbar
     */
    private void initToolbar() {
        ((BaseDrawerActivity) getActivity()).setUpToolbarArrow();
        ((BaseDrawerActivity) getActivity()).disableToolbarCountContainer();
        ((BaseDrawerActivity) getActivity()).disableMenuSwipe();
        ((BaseDrawerActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        // Disable Options Menu items.
        setMenuVisibility(false);
    }
}
