/*
 * Inflates the tutorial_view_4 layout, or wraps a view tree that is already inflated, and holds
 * its nine named child views in final fields so callers can use them without lookups. Both inflate
 * overloads go through bind. bind looks up each child id in a fixed order and builds the instance
 * only when all of them are found. Otherwise it throws and names the first id that is absent. The
 * layout's root must be a RelativeLayout, because bind casts it to that type.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telroro.client.android.R;

/**
 * Holds direct references into one inflated view tree. They are all final, so they stay fixed for
 * the life of the instance.
 */
public final class TutorialView4Binding implements ViewBinding {
  /**
   * Private so callers reach it only through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tutorialBody;

  @NonNull
  public final MaterialButton tutorialButtonNext;

  @NonNull
  public final ImageView tutorialClassificationNewsletterImageView;

  @NonNull
  public final RelativeLayout tutorialClassificationNewsletterLayout;

  @NonNull
  public final ImageView tutorialClassificationOkImageView;

  @NonNull
  public final RelativeLayout tutorialClassificationOkLayout;

  @NonNull
  public final ImageView tutorialClassificationSpamImageView;

  @NonNull
  public final RelativeLayout tutorialClassificationSpamLayout;

  @NonNull
  public final TextView tutorialTitle;

  private TutorialView4Binding(@NonNull RelativeLayout rootView, @NonNull TextView tutorialBody,
      @NonNull MaterialButton tutorialButtonNext,
      @NonNull ImageView tutorialClassificationNewsletterImageView,
      @NonNull RelativeLayout tutorialClassificationNewsletterLayout,
      @NonNull ImageView tutorialClassificationOkImageView,
      @NonNull RelativeLayout tutorialClassificationOkLayout,
      @NonNull ImageView tutorialClassificationSpamImageView,
      @NonNull RelativeLayout tutorialClassificationSpamLayout, @NonNull TextView tutorialTitle) {
    this.rootView = rootView;
    this.tutorialBody = tutorialBody;
    this.tutorialButtonNext = tutorialButtonNext;
    this.tutorialClassificationNewsletterImageView = tutorialClassificationNewsletterImageView;
    this.tutorialClassificationNewsletterLayout = tutorialClassificationNewsletterLayout;
    this.tutorialClassificationOkImageView = tutorialClassificationOkImageView;
    this.tutorialClassificationOkLayout = tutorialClassificationOkLayout;
    this.tutorialClassificationSpamImageView = tutorialClassificationSpamImageView;
    this.tutorialClassificationSpamLayout = tutorialClassificationSpamLayout;
    this.tutorialTitle = tutorialTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialView4Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialView4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view itself afterwards, so bind gets the layout's
    // root. Inflating with attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.tutorial_view_4, parent, false);
    // A true attachToParent needs a non-null parent even though the parameter is @Nullable,
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialView4Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tutorial_body;
      // The lookup's generic result is assigned to the declared type. A view of another class
      // under this id fails with ClassCastException rather than being reported as missing.
      TextView tutorialBody = ViewBindings.findChildViewById(rootView, id);
      if (tutorialBody == null) {
        break missingId;
      }

      id = R.id.tutorial_button_next;
      MaterialButton tutorialButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (tutorialButtonNext == null) {
        break missingId;
      }

      id = R.id.tutorial_classification_newsletter_image_view;
      ImageView tutorialClassificationNewsletterImageView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialClassificationNewsletterImageView == null) {
        break missingId;
      }

      id = R.id.tutorial_classification_newsletter_layout;
      RelativeLayout tutorialClassificationNewsletterLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialClassificationNewsletterLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_classification_ok_image_view;
      ImageView tutorialClassificationOkImageView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialClassificationOkImageView == null) {
        break missingId;
      }

      id = R.id.tutorial_classification_ok_layout;
      RelativeLayout tutorialClassificationOkLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialClassificationOkLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_classification_spam_image_view;
      ImageView tutorialClassificationSpamImageView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialClassificationSpamImageView == null) {
        break missingId;
      }

      id = R.id.tutorial_classification_spam_layout;
      RelativeLayout tutorialClassificationSpamLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialClassificationSpamLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_title;
      TextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeed. The root cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new TutorialView4Binding((RelativeLayout) rootView, tutorialBody, tutorialButtonNext,
          tutorialClassificationNewsletterImageView, tutorialClassificationNewsletterLayout,
          tutorialClassificationOkImageView, tutorialClassificationOkLayout,
          tutorialClassificationSpamImageView, tutorialClassificationSpamLayout, tutorialTitle);
    }
    // Reached only through a break, so id holds the first lookup that failed. For example, if
    // tutorial_body exists but tutorial_button_next does not, the message names
    // tutorial_button_next, and later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
