/*
 * Keys for the Live profile call: "me" is the request path, and the other strings are field names
 * read from its JSON reply.
 */
package se.galdabex.upskido.android.utils;

public class OutlookConstants {

    public static final String ME = "me";
    public static final String MESSAGE = "message";
    public static final String ERROR = "error";
    public static final String EMAILS = "emails";
    public static final String ACCOUNT = "account";
}
