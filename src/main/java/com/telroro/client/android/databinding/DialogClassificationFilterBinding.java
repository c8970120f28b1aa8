/*
 * Holds typed references to the classification filter dialog: a root LinearLayout with four
 * Material check boxes for the newsletter, OK, spam and virus classes. inflate builds the tree
 * detached, adds it to a parent only when asked, and passes it to bind, which resolves the check
 * boxes by ID in that order and throws on the first that is absent. The root is used only through
 * getRoot; no field aliases it.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.telroro.client.android.R;

public final class DialogClassificationFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox filterNewsletterCheckBox;

  @NonNull
  public final MaterialCheckBox filterOkCheckBox;

  @NonNull
  public final MaterialCheckBox filterSpamCheckBox;

  @NonNull
  public final MaterialCheckBox filterVirusCheckBox;

  private DialogClassificationFilterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox filterNewsletterCheckBox,
      @NonNull MaterialCheckBox filterOkCheckBox, @NonNull MaterialCheckBox filterSpamCheckBox,
      @NonNull MaterialCheckBox filterVirusCheckBox) {
    this.rootView = rootView;
    this.filterNewsletterCheckBox = filterNewsletterCheckBox;
    this.filterOkCheckBox = filterOkCheckBox;
    this.filterSpamCheckBox = filterSpamCheckBox;
    this.filterVirusCheckBox = filterVirusCheckBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClassificationFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClassificationFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching happens below when requested and then needs a
    // non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.dialog_classification_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClassificationFilterBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out of this block to the exception, leaving id set to that
    // check box's ID.
    missingId: {
      id = R.id.filter_newsletter_check_box;
      MaterialCheckBox filterNewsletterCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (filterNewsletterCheckBox == null) {
        break missingId;
      }

      id = R.id.filter_ok_check_box;
      MaterialCheckBox filterOkCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (filterOkCheckBox == null) {
        break missingId;
      }

      id = R.id.filter_spam_check_box;
      MaterialCheckBox filterSpamCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (filterSpamCheckBox == null) {
        break missingId;
      }

      id = R.id.filter_virus_check_box;
      MaterialCheckBox filterVirusCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (filterVirusCheckBox == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view whose root is of another type throws
      // ClassCastException.
      return new DialogClassificationFilterBinding((LinearLayout) rootView,
          filterNewsletterCheckBox, filterOkCheckBox, filterSpamCheckBox, filterVirusCheckBox);
    }
    // The failing ID's resource name goes into the message; a missing virus box, for example,
    // gives a name ending in id/filter_virus_check_box.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
