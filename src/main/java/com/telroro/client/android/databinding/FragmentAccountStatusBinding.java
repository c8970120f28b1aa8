/*
 * Binds the fragment_account_status layout, a RelativeLayout root, to typed fields for its
 * swipe-refresh container, edit and pause/resume buttons, status images, error and next-attempt
 * sections, and the label/value TextViews for accessed, error-occurred, filtered and next-attempt
 * times and status. Both inflate overloads feed the inflated root into bind, which resolves each
 * child in field order and stops at the first absent one with a NullPointerException naming it.
 * The root is exposed twice, as the private rootView returned by getRoot and as the public
 * layoutRootContainer, and both hold the same object.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telroro.client.android.R;

/**
 * A class used to access children of the root layout with findViewById(),
 * ensuring that each View or ViewGroup is non-null with the proper type.
 */
public final class FragmentAccountStatusBinding implements ViewBinding {
  /**
   * Same object as layoutRootContainer; kept private and reached through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwipeRefreshLayout accountStatusSwipeRefreshLayout;

  @NonNull
  public final MaterialButton buttonEdit;

  @NonNull
  public final MaterialButton buttonPauseResume;

  /**
   * Typed as a plain View, so the layout may use any view class for divider without the lookup
   * failing on type.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageViewStatus;

  @NonNull
  public final ImageView imageViewSuspended;

  /**
   * Typed as LinearLayout, so the error container in the layout must be a LinearLayout or a
   * subclass; any other class makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout layoutErrorContainer;

  @NonNull
  public final RelativeLayout layoutNextAttemptTimeContainer;

  /**
   * Not looked up by id: bind assigns the root view itself here, so layoutRootContainer and
   * getRoot() return the same view.
   */
  @NonNull
  public final RelativeLayout layoutRootContainer;

  /**
   * Each label and its value, or its text for the status pair, is a separate required id, so both
   * halves of a pair must exist for bind to succeed.
   */
  @NonNull
  public final TextView textViewAccessedTimeLabel;

  @NonNull
  public final TextView textViewAccessedTimeValue;

  @NonNull
  public final TextView textViewErrorOccurredTimeLabel;

  @NonNull
  public final TextView textViewErrorOccurredTimeValue;

  @NonNull
  public final TextView textViewErrorText;

  @NonNull
  public final TextView textViewFilteredTimeLabel;

  @NonNull
  public final TextView textViewFilteredTimeValue;

  @NonNull
  public final TextView textViewNextAttemptTimeLabel;

  @NonNull
  public final TextView textViewNextAttemptTimeValue;

  @NonNull
  public final TextView textViewStatusLabel;

  @NonNull
  public final TextView textViewStatusText;

  /**
   * Takes the views bind has already resolved; being private, it is reached only through bind, so
   * every instance comes from a completed set of lookups.
   */
  private FragmentAccountStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull SwipeRefreshLayout accountStatusSwipeRefreshLayout,
      @NonNull MaterialButton buttonEdit, @NonNull MaterialButton buttonPauseResume,
      @NonNull View divider, @NonNull ImageView imageViewStatus,
      @NonNull ImageView imageViewSuspended, @NonNull LinearLayout layoutErrorContainer,
      @NonNull RelativeLayout layoutNextAttemptTimeContainer,
      @NonNull RelativeLayout layoutRootContainer, @NonNull TextView textViewAccessedTimeLabel,
      @NonNull TextView textViewAccessedTimeValue,
      @NonNull TextView textViewErrorOccurredTimeLabel,
      @NonNull TextView textViewErrorOccurredTimeValue, @NonNull TextView textViewErrorText,
      @NonNull TextView textViewFilteredTimeLabel, @NonNull TextView textViewFilteredTimeValue,
      @NonNull TextView textViewNextAttemptTimeLabel,
      @NonNull TextView textViewNextAttemptTimeValue, @NonNull TextView textViewStatusLabel,
      @NonNull TextView textViewStatusText) {
    this.rootView = rootView;
    this.accountStatusSwipeRefreshLayout = accountStatusSwipeRefreshLayout;
    this.buttonEdit = buttonEdit;
    this.buttonPauseResume = buttonPauseResume;
    this.divider = divider;
    this.imageViewStatus = imageViewStatus;
    this.imageViewSuspended = imageViewSuspended;
    this.layoutErrorContainer = layoutErrorContainer;
    this.layoutNextAttemptTimeContainer = layoutNextAttemptTimeContainer;
    this.layoutRootContainer = layoutRootContainer;
    this.textViewAccessedTimeLabel = textViewAccessedTimeLabel;
    this.textViewAccessedTimeValue = textViewAccessedTimeValue;
    this.textViewErrorOccurredTimeLabel = textViewErrorOccurredTimeLabel;
    this.textViewErrorOccurredTimeValue = textViewErrorOccurredTimeValue;
    this.textViewErrorText = textViewErrorText;
    this.textViewFilteredTimeLabel = textViewFilteredTimeLabel;
    this.textViewFilteredTimeValue = textViewFilteredTimeValue;
    this.textViewNextAttemptTimeLabel = textViewNextAttemptTimeLabel;
    this.textViewNextAttemptTimeValue = textViewNextAttemptTimeValue;
    this.textViewStatusLabel = textViewStatusLabel;
    this.textViewStatusText = textViewStatusText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent only supplies layout params, and the addView
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_account_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountStatusBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the same order as the fields, so with several views missing the message
      // names the earliest; for example, if button_edit and divider are both absent, id is left at
      // button_edit.
      id = R.id.account_status_swipe_refresh_layout;
      SwipeRefreshLayout accountStatusSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountStatusSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.button_edit;
      MaterialButton buttonEdit = ViewBindings.findChildViewById(rootView, id);
      if (buttonEdit == null) {
        break missingId;
      }

      id = R.id.button_pause_resume;
      MaterialButton buttonPauseResume = ViewBindings.findChildViewById(rootView, id);
      if (buttonPauseResume == null) {
        break missingId;
      }

      id = R.id.divider;
      // Requested as a plain View, so no narrowing cast can fail for divider.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_view_status;
      ImageView imageViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageViewStatus == null) {
        break missingId;
      }

      id = R.id.image_view_suspended;
      ImageView imageViewSuspended = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSuspended == null) {
        break missingId;
      }

      id = R.id.layout_error_container;
      LinearLayout layoutErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutErrorContainer == null) {
        break missingId;
      }

      id = R.id.layout_next_attempt_time_container;
      // This container is a required id of its own, resolved separately from the next-attempt
      // label and value TextViews below.
      RelativeLayout layoutNextAttemptTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutNextAttemptTimeContainer == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is taken by a direct cast
      // instead; id is not updated here, and a root that is not a RelativeLayout throws
      // ClassCastException rather than the missing-view error.
      RelativeLayout layoutRootContainer = (RelativeLayout) rootView;

      id = R.id.text_view_accessed_time_label;
      TextView textViewAccessedTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccessedTimeLabel == null) {
        break missingId;
      }

      id = R.id.text_view_accessed_time_value;
      TextView textViewAccessedTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccessedTimeValue == null) {
        break missingId;
      }

      id = R.id.text_view_error_occurred_time_label;
      TextView textViewErrorOccurredTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewErrorOccurredTimeLabel == null) {
        break missingId;
      }

      id = R.id.text_view_error_occurred_time_value;
      TextView textViewErrorOccurredTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewErrorOccurredTimeValue == null) {
        break missingId;
      }

      id = R.id.text_view_error_text;
      TextView textViewErrorText = ViewBindings.findChildViewById(rootView, id);
      if (textViewErrorText == null) {
        break missingId;
      }

      id = R.id.text_view_filtered_time_label;
      TextView textViewFilteredTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilteredTimeLabel == null) {
        break missingId;
      }

      id = R.id.text_view_filtered_time_value;
      TextView textViewFilteredTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilteredTimeValue == null) {
        break missingId;
      }

      id = R.id.text_view_next_attempt_time_label;
      TextView textViewNextAttemptTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewNextAttemptTimeLabel == null) {
        break missingId;
      }

      id = R.id.text_view_next_attempt_time_value;
      TextView textViewNextAttemptTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewNextAttemptTimeValue == null) {
        break missingId;
      }

      id = R.id.text_view_status_label;
      TextView textViewStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatusLabel == null) {
        break missingId;
      }

      // The last lookup; the binding is built only after it succeeds.
      id = R.id.text_view_status_text;
      TextView textViewStatusText = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatusText == null) {
        break missingId;
      }

      // rootView and layoutRootContainer are passed as the same object, both coming from casts of
      // the root.
      return new FragmentAccountStatusBinding((RelativeLayout) rootView,
          accountStatusSwipeRefreshLayout, buttonEdit, buttonPauseResume, divider, imageViewStatus,
          imageViewSuspended, layoutErrorContainer, layoutNextAttemptTimeContainer,
          layoutRootContainer, textViewAccessedTimeLabel, textViewAccessedTimeValue,
          textViewErrorOccurredTimeLabel, textViewErrorOccurredTimeValue, textViewErrorText,
          textViewFilteredTimeLabel, textViewFilteredTimeValue, textViewNextAttemptTimeLabel,
          textViewNextAttemptTimeValue, textViewStatusLabel, textViewStatusText);
    }
    // Reached only by a break; id then holds the last value assigned, which is the id whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built from the resource name, so a missing button_edit yields text ending in
    // id/button_edit.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
