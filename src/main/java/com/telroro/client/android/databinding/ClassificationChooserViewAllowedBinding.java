/*
 * Holds typed references to the chooser layout for the allowed case: a root ConstraintLayout with
 * a newsletter option and a spam option, each a layout holding an image. inflate builds the tree
 * detached, adds it to a parent only when asked, and passes it to bind, which resolves the four
 * child views by ID in field order and throws on the first one absent. The root-layout field is
 * the root view itself, so it and getRoot return one object. Unlike the blocked variant's binding,
 * this one has no OK option views.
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

public final class ClassificationChooserViewAllowedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView classificationChooserViewNewsletterImageView;

  @NonNull
  public final ConstraintLayout classificationChooserViewNewsletterLayout;

  @NonNull
  public final ConstraintLayout classificationChooserViewRootLayout;

  @NonNull
  public final ImageView classificationChooserViewSpamImageView;

  @NonNull
  public final ConstraintLayout classificationChooserViewSpamLayout;

  private ClassificationChooserViewAllowedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView classificationChooserViewNewsletterImageView,
      @NonNull ConstraintLayout classificationChooserViewNewsletterLayout,
      @NonNull ConstraintLayout classificationChooserViewRootLayout,
      @NonNull ImageView classificationChooserViewSpamImageView,
      @NonNull ConstraintLayout classificationChooserViewSpamLayout) {
    this.rootView = rootView;
    this.classificationChooserViewNewsletterImageView = classificationChooserViewNewsletterImageView;
    this.classificationChooserViewNewsletterLayout = classificationChooserViewNewsletterLayout;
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
  public static ClassificationChooserViewAllowedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClassificationChooserViewAllowedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; attaching happens below and then needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.classification_chooser_view_allowed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassificationChooserViewAllowedBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves the block for the exception below; the label and the later local
    // string share a name, which Java allows because labels have their own namespace.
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

      // Taken from the root rather than looked up, so it has no null check; a root that is not a
      // ConstraintLayout throws ClassCastException here, before the spam lookups run.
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

      // The root is passed twice: once as rootView for getRoot and once as the root-layout field.
      return new ClassificationChooserViewAllowedBinding((ConstraintLayout) rootView,
          classificationChooserViewNewsletterImageView, classificationChooserViewNewsletterLayout,
          classificationChooserViewRootLayout, classificationChooserViewSpamImageView,
          classificationChooserViewSpamLayout);
    }
    // The resource name of the first missing view goes into the message; a missing spam image, for
    // example, gives a name ending in id/classification_chooser_view_spam_image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
