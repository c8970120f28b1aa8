/*
 * Picks layout and drawable resources for classification views and animates a status strip on
 * message list items. showStatusView and hideStatusView form a pair: one reveals the strip on a
 * material_light background, the other animates it away and restores white only once the animation
 * ends.
 */
package se.galdabex.upskido.android.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import se.galdabex.upskido.android.R;

public class ViewUtils {

    /**
     * Method to calculate which layout should be returned
     */
    public static int getClassificationChooserView(Activity activity, boolean blocked,boolean
            classificationInList) {
        // Smallest width in dp is the lesser screen side over density: 1080 × 1920 px at density 3
        // is 360 × 640 dp, so 360 < 600 picks the narrow layout. The wide layout is used only when
        // that width is at least 600 and classificationInList is false; blocked selects the
        // blocked or allowed variant.
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics( metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float scaleFactor = metrics.density;

        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);

        if (smallestWidth<600 || classificationInList) {
            return blocked ? R.layout.classification_chooser_view_blocked :
                    R.layout.classification_chooser_view_allowed;
        }
        return blocked ? R.layout.classification_chooser_view_blocked_wide :
                R.layout.classification_chooser_view_allowed_wide;
    }

    /**
     * Returns drawable indicator with white frame for viewing on white view
     * @param classification
     */
    public static int getIndicatorDrawable(String classification) {
        // "Ok" and "Ham" share one icon; unknown names return -1, which is no resource id, and a
        // null name throws NullPointerException from the string switch.
        switch (classification) {
            case "Spam":
                return R.drawable.ic_spam;
            case "Newsletter":
                return R.drawable.ic_mail;
            case "Ok":
            case "Ham":
                return R.drawable.ic_ok;
            case "Virus":
                return R.drawable.ic_virus;
            default:
                return -1;
        }
    }

    /**
     * Returns drawable indicator with gray frame for viewing on white view
     * @param classification
     */
    public static int getIndicatorDrawableSmall(String classification) {
        // Same mapping as getIndicatorDrawable, returning the small variants and -1 for unknown
        // names.
        switch (classification) {
            case "Spam":
                return R.drawable.ic_spam_small;
            case "Newsletter":
                return R.drawable.ic_mail_small;
            case "Ok":
            case "Ham":
                return R.drawable.ic_ok_small;
            case "Virus":
                return R.drawable.ic_virus_small;
            default:
                return -1;
        }
    }

    /**
     * Method for showing and animating status view on item of message list
     */
    public static void showStatusView(Activity activity, View view){
        // The status view is looked up without a null check, unlike in hideStatusView.
        final View status = view.findViewById(R.id.status);
        status.setVisibility(View.VISIBLE);
        view.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.material_light));
        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.translate_show_status_view);
        status.startAnimation(animation);
        view.invalidate();
    }

    /**
     * Method for hiding and animating status view on item of message list
     */
    public static void hideStatusView(Activity activity, View view) {
        // Does nothing when the item has no status view.
        final View status = view.findViewById(R.id.status);
        if (status != null) {
            Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.translate_hide_status_view);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding and the white background wait for the animation end, so the strip
                    // stays visible while it slides out.
                    status.setVisibility(View.GONE);
                    view.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.white));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            status.startAnimation(animation);
        }
    }
}
