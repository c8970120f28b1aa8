/*
 * Turns an Account into display values: a sort order by label, a protocol tag, and status
 * drawables picked from the account's status string and suspended flag.
 */
package se.galdabex.upskido.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Comparator;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.models.userModel.Account;

public class AccountUtil {
    /**
     * Sorts by label with String.compareTo, which is case-sensitive, so "Zed" sorts before
     * "alpha".
     */
    public static Comparator<Account> ACCOUNT_COMPARATOR = (lhs, rhs) -> {
        String lhsName = getLabel(lhs);
        String rhsName = getLabel(rhs);

        return lhsName.compareTo(rhsName);
    };

    /**
     * The email wins; the description is used only when the email is null.
     */
    public static String getLabel(Account v) {
        String label = v.getEmail();
        if (label == null) {
            label = v.getDescription();
        }
        return label;
    }

    /**
     * The Context is not read. A null account, server or protocol gives "SMTP". "SMTP" and "POP3"
     * pass through unchanged, and any other value, including lowercase "pop3", gives "IMAP".
     */
    public static String assignAccountTypeIcon(Account v, Context mContext) {
        String tag = null;
        if (v != null && v.getServer() != null && v.getServer().getProtocol() != null) {
            if (v.getServer().getProtocol().equals("SMTP"))
                tag = "SMTP";
            else if (v.getServer().getProtocol().equals("POP3"))
                tag = "POP3";
            else
                tag = "IMAP";
        } else {
            tag = "SMTP";
        }
        return tag;
    }

    /**
     * Returns null for a null account or status. "Ok" and not suspended gives the ok icon, and
     * "Error" gives the error icon even when suspended. "Warning", or any suspended account that
     * is not "Error" (including an "Ok" one), gives the service-error icon. Anything else, such as
     * "Pending" while not suspended, gives the pending icon.
     */
    public static Drawable assignAccountStatusIcon(Account v, Context mContext) {
        Drawable statusDrawable = null;
        if (v != null && v.getStatus() != null) {
            if (!v.getStatus().equals(Constants.Status.Ok.toString()) || v.getSuspended()) {
                if (v.getStatus().equals(Constants.Status.Error.toString())) {
                    statusDrawable = mContext.getResources().getDrawable(R.drawable.ic_account_error);
                } else if (v.getStatus().equals(Constants.Status.Warning.toString()) || v.getSuspended()) {
                    statusDrawable = mContext.getResources().getDrawable(R.drawable.ic_account_error_service);
                } else {
                    statusDrawable = mContext.getResources().getDrawable(R.drawable.ic_account_pending);
                }
            } else {
                statusDrawable = mContext.getResources().getDrawable(R.drawable.ic_account_ok_service);
            }
        }
        return statusDrawable;
    }

    /**
     * Gives the pause icon only for a suspended account whose status is non-null; every other case
     * returns null.
     */
    public static Drawable assignAccountSuspendedStatusIcon(Account v, Context mContext) {
        Drawable statusDrawable = null;
        if (v != null && v.getStatus() != null) {
            if (v.getSuspended()) {
                statusDrawable = mContext.getResources().getDrawable(R.drawable.ic_account_paus_service);
            }
        }
        return statusDrawable;
    }
}
