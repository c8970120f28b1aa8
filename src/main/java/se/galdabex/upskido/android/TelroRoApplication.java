/*
 * Sets up process-wide state when the app starts. It records the single instance in a static
 * field, starts crash reporting, builds the Google and Microsoft sign-in configuration, and
 * computes a user-agent string once. Other classes reach this state through the static getInstance
 * and getUserAgent accessors, which return null until onCreate has run.
 */
package se.galdabex.upskido.android;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.microsoft.live.LiveAuthClient;

import io.fabric.sdk.android.Fabric;

/**
 * Base application class
 *
 */

public class TelroRoApplication extends Application {

    public static TelroRoApplication sInstance;
    private GoogleSignInOptions googleSignInOptions;
    private LiveAuthClient liveAuthClient;
    public static String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before anything else so that code run later, in this method or in other
        // components, can reach the application through getInstance.
        sInstance = this;

        Fabric.with(this, new Crashlytics());

        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode("GOOGLE_CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com")
                .requestIdToken("GOOGLE_CLIENT_ID_PLACEHOLDER.apps.googleusercontent.com")
                .build();
        liveAuthClient = new LiveAuthClient(this, getString(R.string.outlook_client_id));
        // Computed once here; getUserAgent returns this cached value rather than rebuilding it.
        userAgent = createUserAgent();
    }

    public GoogleSignInOptions getGoogleSignInOptions(){
        return googleSignInOptions;
    }

    public LiveAuthClient getLiveAuthClient(){
        return liveAuthClient;
    }

    public static synchronized TelroRoApplication getInstance() {
        return sInstance;
    }

    public static synchronized String getUserAgent(){
        return userAgent;
    }

    /**
     * Joins the WebView's default user agent and the app version with a space, e.g. "<webview
     * agent> Android/3.0.19". If the WebView cannot be created or queried, the result is a leading
     * space followed by the version.
     */
    private String createUserAgent(){
        String webViewUserAgent = "";

        try {
            WebView mWebView = new WebView(getApplicationContext());
            try {
                webViewUserAgent = mWebView.getSettings().getUserAgentString();
            } finally {
                // The temporary WebView is only needed to read the string, so it is destroyed even
                // if reading its settings throws.
                mWebView.destroy();
            }
        } catch (Throwable t) {
            // Ignore, leave webViewUserAgent as an empty string
        }

        final StringBuilder ua = new StringBuilder(webViewUserAgent);
        ua.append(" ").append(getVersion());

        return ua.toString();
    }

    /**
     * Returns "Android/" plus the installed versionName, or "Android/?" when the package lookup
     * fails.
     */
    private String getVersion(){
        String version = "?";

        try {
            PackageInfo pi = getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore - leave it as "?"
        }

        return "Android/" + version;
    }
}
