/*
 * Builds a classification filter dialog whose checkboxes mirror a set of classification names
 * stored in user preferences. Each toggle updates a shared in-memory set and writes the whole set
 * back at once.
 */
package se.galdabex.upskido.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.CheckBox;

import java.util.HashSet;
import java.util.Set;

import se.galdabex.upskido.android.R;

import static se.galdabex.upskido.android.utils.PreferencesConstants.USER_CLASSIFICATIONS_TYPES;

public class DialogUtils {
    public static Dialog createClassificationDialog(Context context, boolean isBlocked) {
        // A copy in a new HashSet is what the checkbox listeners edit, and each change saves that
        // copy as a whole.
        Set<String> classificationSet = new HashSet<>(UserPreferences.getUserClassificationsPreferences(context, USER_CLASSIFICATIONS_TYPES));
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The blocked layout maps its newsletter box to NewsletterBlocked and the allowed layout
        // maps the same view ID to NewsletterAllowed, so the two dialogs keep separate newsletter
        // choices.
        if (isBlocked) {
            dialog.setContentView(R.layout.dialog_classification_blocked);
            CheckBox spamClassificationCheckBox = (CheckBox) dialog.findViewById(R.id.spam_check_box);
            CheckBox virusClassificationCheckBox = (CheckBox) dialog.findViewById(R.id.virus_check_box);
            CheckBox newsletterClassificationCheckBox = (CheckBox) dialog.findViewById(R.id.newsletter_check_box);

            setUpClassificationsCheckBox(context, classificationSet, spamClassificationCheckBox, Constants.Classification.Spam.toString());
            setUpClassificationsCheckBox(context, classificationSet, virusClassificationCheckBox, Constants.Classification.Virus.toString());
            setUpClassificationsCheckBox(context, classificationSet, newsletterClassificationCheckBox, Constants.Classification.NewsletterBlocked.toString());
        } else {
            dialog.setContentView(R.layout.dialog_classification_allowed);
            CheckBox newsletterClassificationCheckBox = (CheckBox) dialog.findViewById(R.id.newsletter_check_box);
            CheckBox okClassificationCheckBox = (CheckBox) dialog.findViewById(R.id.ok_check_box);

            setUpClassificationsCheckBox(context, classificationSet, newsletterClassificationCheckBox, Constants.Classification.NewsletterAllowed.toString());
            setUpClassificationsCheckBox(context, classificationSet, okClassificationCheckBox, Constants.Classification.Ok.toString());
        }

        return dialog;
    }

    /**
     * All boxes in one dialog share the same set, so each save includes the other boxes' current
     * state.
     */
    private static void setUpClassificationsCheckBox(Context context, Set<String> classificationSet, CheckBox checkBox, String classificationName) {
        // The initial check is set before the listener is attached, so restoring the saved state
        // does not trigger a save.
        if (classificationSet.contains(classificationName)) {
            checkBox.setChecked(true);
        }
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                classificationSet.add(classificationName);
            } else {
                classificationSet.remove(classificationName);
            }
            UserPreferences.setUserClassificationsPreferences(context, USER_CLASSIFICATIONS_TYPES, classificationSet);
        });
    }

    private static void createDeleteMessageDialog(Context context) {

    }
}
