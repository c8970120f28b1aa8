/*
 * Holds shared values: server URL parts, request codes for sign-in results, Live and Google OAuth
 * scopes, the provider names stored as USER_PROVIDER, and enums whose names are matched as strings
 * against server and preference data.
 */
package se.galdabex.upskido.android.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class Constants {

    public static final String BASE_URL = "https://telroro.com";
    public static final String BEFORE_SIGNUP_URL = "/before-sign-up.html";
    public static final String OUTLOOK_EMAIL = "sample.person@live.example";
    public static final String OUTLOOK_TOKEN = "YOUR_OUTLOOK_TOKEN";
    public static final String EXPIRED_STATUS = "EXPIRED";
    public static final String NOT_LOGGED_IN_STATUS = "Not logged in";
    public static final String TOAST_DEFAULT_MESSAGE = "Error";

    // configuration params
    public static final String ACCOUNT_LIMIT = "account_limit";
    public static final String ACCOUNT_COUNT = "account_count";
    public static final int RC_SIGN_IN = 9001;
    public static final int REQUEST_AUTHORIZATION = 1001;
    /**
     * Passed to the Live login in SignUpPresenter.signUpByOutlook as the requested permissions.
     */
    public static final Iterable<String> WINDOWS_SCOPES = Arrays.asList("wl.basic",
            "wl.imap",
            "wl.offline_access",
            "wl.emails",
            "wl.contacts_emails");
    // Email
    public static final String EMAIL = "sample.person@mail.example";
    public static final String PASSWORD = "YOUR_PASSWORD";
    /**
     * Saved under USER_PROVIDER after a successful OAuth sign-up, so changing these values changes
     * what stored preferences hold.
     */
    public static final String PROVIDER_NAME_OUTLOOK = "windows";
    public static final String PROVIDER_NAME_GOOGLE = "google";
    public static final String INTENT_EXTRA_AUTHTOKEN = "authtoken";
    public static final String SERVER_CLIENT_ID =
            "YOUR_SERVER_CLIENT_ID";
    public static final List<String> SCOPES =
            Arrays.asList("https://www.googleapis.com/auth/plus.login",
                    "https://mail.google.com/",
                    "email"
            );
    public static final String SCOPE_ID_TOKEN =
            String.format("audience:server:client_id:%s",
                    SERVER_CLIENT_ID);
    /**
     * Built once at class load: the client ID followed by the three SCOPES entries joined with
     * single spaces, after "api_scope:".
     */
    public static final String SCOPE_AUTH_TOKEN =
            String.format("oauth2:server:client_id:%s:api_scope:%s",
                    SERVER_CLIENT_ID, TextUtils.join(" ", SCOPES));

    /**
     * A marker token value; SignUpPresenter.signUpGoogleAccount makes no server call when it
     * receives this string.
     */
    public static final String TOKEN_USER_RECOVERABLE_AUTH = "token_user_recoverable_auth";

    /**
     * These names are compared through toString against account status strings in AccountUtil, so
     * renaming a constant changes which status matches.
     */
    public enum Status {
        Ok, Warning, Pending, Error
    }

    public enum TabsType {
        Blocked, Allowed
    }

    public enum EmailAddressesType {
        BlackList, WhiteList
    }

    public enum Category {
        Ham, Spam, Newsletter
    }

    /**
     * Names are stored as strings in the classification preference set by DialogUtils. Newsletter
     * has separate Blocked and Allowed entries so the two dialogs track it independently.
     */
    public enum Classification {
        Ok, Spam, Virus, Newsletter, NewsletterBlocked, NewsletterAllowed
    }
}
