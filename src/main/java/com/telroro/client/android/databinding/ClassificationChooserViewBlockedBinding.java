/*
 * Holds typed references to the chooser layout for the blocked case: a root ConstraintLayout with
 * three options, newsletter, OK and spam, each a layout paired with an image. inflate builds the
 * tree detached, adds it to a parent only when asked, and hands it to bind. bind resolves six
 * child views by ID in the order newsletter, OK, spam, each image before its layout, and throws on
 * the first one absent. The root-layout field is the root view itself rather than a looked-up
 * child, so it and getRoot return the same object. It carries the allowed variant's views plus the
 * OK pair.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;

public final class ClassificationChooserViewBlockedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView classificationChooserViewNewsletterImageView;

  @NonNull
  public final ConstraintLayout classificationChooserViewNewsletterLayout;

  @NonNull
  public final ImageView classificationChooserViewOkImageView;

  @NonNull
  public final ConstraintLayout classificationChooserViewOkLayout;

  @NonNull
  public final ConstraintLayout classificationChooserViewRootLayout;

  @NonNull
  public final ImageView classificationChooserViewSpamImageView;

  @NonNull
  public final ConstraintLayout classificationChooserViewSpamLayout;

  private ClassificationChooserViewBlockedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView classificationChooserViewNewsletterImageView,
      @NonNull ConstraintLayout classificationChooserViewNewsletterLayout,
      @NonNull ImageView classificationChooserViewOkImageView,
      @NonNull ConstraintLayout classificationChooserViewOkLayout,
      @NonNull ConstraintLayout classificationChooserViewRootLayout,
      @NonNull ImageView classificationChooserViewSpamImageView,
      @NonNull ConstraintLayout classificationChooserViewSpamLayout) {
    this.rootView = rootView;
    this.classificationChooserViewNewsletterImageView = classificationChooserViewNewsletterImageView;
    this.classificationChooserViewNewsletterLayout = classificationChooserViewNewsletterLayout;
    this.classificationChooserViewOkImageView = classificationChooserViewOkImageView;
    this.classificationChooserViewOkLayout = classificationChooserViewOkLayout;
    this.classificationChooserViewRootLayout = classificationChooserViewRootLayout;
    this.classificationChooserViewSpamImageView = classificationChooserViewSpamImageView;
    this.classificationChooserViewSpamLayout = classificationChooserViewSpamLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassificationChooserViewBlockedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassificationChooserViewBlockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching happens below and then needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.classification_chooser_view_blocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassificationChooserViewBlockedBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup exits this block with id still naming that view, so the code after it can
    // report it.
    missingId: {
      id = R.id.classification_chooser_view_newsletter_image_view;
      ImageView classificationChooserViewNewsletterImageView = ViewBindings.findChildViewById(rootView, id);
      if (classificationChooserViewNewsletterImageView == null) {
        break missingId;
      }

      id = R.id.classification_chooser_view_newsletter_layout;
      ConstraintLayout classificationChooserViewNewsletterLayout = ViewBindings.findChildViewById(rootView, id);
      if (classificationChooserViewNewsletterLayout == null) {
        break missingId;
      }

      // The OK pair is checked before the spam pair, so a layout missing both the OK image and the
      // spam image reports only the OK image.
      id = R.id.classification_chooser_view_ok_image_view;
      ImageView classificationChooserViewOkImageView = ViewBindings.findChildViewById(rootView, id);
      if (classificationChooserViewOkImageView == null) {
        break missingId;
      }

      id = R.id.classification_chooser_view_ok_layout;
      ConstraintLayout classificationChooserViewOkLayout = ViewBindings.findChildViewById(rootView, id);
      if (classificationChooserViewOkLayout == null) {
        break missingId;
      }

      // The root serves as this field with no lookup or null check; a root that is not a
      // ConstraintLayout throws ClassCastException here, before the spam lookups.
      ConstraintLayout classificationChooserViewRootLayout = (ConstraintLayout) rootView;

      id = R.id.classification_chooser_view_spam_image_view;
      ImageView classificationChooserViewSpamImageView = ViewBindings.findChildViewById(rootView, id);
      if (classificationChooserViewSpamImageView == null) {
        break missingId;
      }

      id = R.id.classification_chooser_view_spam_layout;
      ConstraintLayout classificationChooserViewSpamLayout = ViewBindings.findChildViewById(rootView, id);
      if (classificationChooserViewSpamLayout == null) {
        break missingId;
      }

      // The root appears twice in this call: once as rootView for getRoot and once as the
      // root-layout field.
      return new ClassificationChooserViewBlockedBinding((ConstraintLayout) rootView,
          classificationChooserViewNewsletterImageView, classificationChooserViewNewsletterLayout,
          classificationChooserViewOkImageView, classificationChooserViewOkLayout,
          classificationChooserViewRootLayout, classificationChooserViewSpamImageView,
          classificationChooserViewSpamLayout);
    }
    // Reports the first missing view by resource name; a missing OK layout, for example, gives a
    // name ending in id/classification_chooser_view_ok_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
