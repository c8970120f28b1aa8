/*
 * Static helpers for the app: network and text checks, dp conversion, keyboard hiding and the
 * locale path segment. createSectionsList parses each message's filtered date with getDateFormat,
 * labels it through compareTime as Today, Yesterday or a day-and-month text, and inserts header
 * Items where neighbouring labels differ. setCookiesForWebView copies session cookies from the
 * Retrofit cookie store into the WebView, so the WebView only gets cookies present in that store
 * at call time.
 */
package se.galdabex.upskido.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.galdabex.upskido.android.models.messageModel.Item;
import se.galdabex.upskido.android.network.RetrofitUtils;

public class Utils {

    /**
     * Gives false when context is null or no active network is reported, otherwise the active
     * network's connected state.
     */
    public static boolean isConnectionAvailable(Context context) {
        boolean isConected = false;
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                isConected = activeNetwork.isConnected();
            }
        }
        return isConected;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True only if some character is not whitespace: null, "" and "   " give false, " a" gives
     * true.
     */
    public static boolean hasText(String str) {
        if (str != null && str.length() > 0) {
            int strLen = str.length();
            for (int i = 0; i < strLen; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Date and time format for parsing date from backend
     * @return formatted date
     */
    public static SimpleDateFormat getDateFormat() {
        // Each call builds a new formatter, so no instance is shared between callers.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S Z");
    }


    /**
     * Hide keyboard method.
     *
     * @param activity Activity
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null ||
                activity.getWindow().getDecorView() == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * Moves now to 00:00:01 today, divides the gap into whole days and adds one when the gap is
     * positive. Example: 10:00 today gives a negative gap, 0 days, "Today"; 15:00 yesterday is 9
     * hours earlier, 0 + 1 = 1, "Yesterday"; 15:00 two days ago is 33 hours earlier, 1 + 1 = 2, so
     * the day-and-month text stays.
     */
    private static String compareTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String datetime = "";
        SimpleDateFormat titleFormat = new SimpleDateFormat("d MMMM");
        datetime = titleFormat.format(date.getTime());
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 1);
        long millisSinceDate = now.getTimeInMillis() - cal.getTimeInMillis();
        int diffDays = (int) (millisSinceDate / (24 * 60 * 60 * 1000));
        if (millisSinceDate > 0)
            diffDays += 1;
        switch (diffDays) {
            case 0:
                datetime = "Today";
                break;
            case 1:
                datetime = "Yesterday";
                break;
        }
        return datetime;
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: 16 dp at 480 dpi gives 16 × 3 = 48 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static String getLanguagePath() {
        // Yields a segment such as "/sv", or "/en" when the default locale or its language is
        // null.
        return "/"+ ((Locale.getDefault()!=null && Locale.getDefault().getLanguage() != null) ? Locale.getDefault().getLanguage() : "en");
    }


    /**
     * Copies messages and inserts header Items where the day label changes; only neighbours are
     * compared, so equal labels get one header only when adjacent. j is one more than the headers
     * inserted so far, so counter = i + j points just past item i. First page with Today, Today,
     * Yesterday: i = 1 puts a Today header at 0 and counter becomes 3, then i = 2 puts Yesterday
     * at 3.
     */
    public static List<Item> createSectionsList(List<Item> messages, boolean firstPage) {
        List<Item> sectionedItemList = new ArrayList<>();
        if (messages != null && messages.size() > 0) {
            sectionedItemList.addAll(messages);

            int counter = 0;
            int j = 1;
            try {
                for (int i = 0; i < messages.size(); i++) {
                    String currentDate = compareTime(getDateFormat().parse(messages.get(i).getFilteredDate()));

                    String nextDate = "";
                    if (i < messages.size() - 1) {
                        nextDate = compareTime(getDateFormat().parse(messages.get(i + 1).getFilteredDate()));
                    }
                    if (!currentDate.equals(nextDate)) {
                        if (firstPage) {
                            Item item = new Item(currentDate, true);
                            sectionedItemList.add(counter, item);
                        }
                        j++;
                        counter = i + j;
                        // Later pages give the current group no header; a header for the next
                        // label goes before that group's first item. Same input: counter 3 drops
                        // to 2, so Yesterday lands between the two groups.
                        if (!firstPage && !nextDate.isEmpty()) {
                            counter--;
                            sectionedItemList.add(counter, new Item(nextDate, true));
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Later pages drop index 1 when index 0 is a header, otherwise index 0; a one-message
            // later page comes back empty.
            if (!firstPage) {
                if (sectionedItemList.get(0).isHeader) {
                    sectionedItemList.remove(1);
                } else {
                    sectionedItemList.remove(0);
                }
            }
        }
        return sectionedItemList;
    }

    /**
     * Set cookies for webView.
     */

    public static void setCookiesForWebView(){
        // Existing WebView cookies are wiped first, so only the copied ones remain.
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookieManager.hasCookies()){
            cookieManager.removeAllCookie();
        }
        CookieStore cookieStore = RetrofitUtils.getCookieManager().getCookieStore();
        List<HttpCookie> cookieList = cookieStore.getCookies();
        // Only names containing JSESSIONID (written with Secure) or hazelcast.sessionId are
        // copied, each under its own domain.
        for (HttpCookie httpCookie : cookieList) {
            if (httpCookie.getName().contains("JSESSIONID")) {
                String sCookie = httpCookie.getName() + "=" + httpCookie.getValue() + "; Secure";
                cookieManager.setCookie(httpCookie.getDomain(), sCookie);
                Log.d("CookieUrl",httpCookie.getName()+" ");
            }
            if (httpCookie.getName().contains("hazelcast.sessionId")) {
                String sCookie = httpCookie.getName() + "=" + httpCookie.getValue() + ";";
                cookieManager.setCookie(httpCookie.getDomain(), sCookie);
            }

        }

    }

}
