/*
 * Binds the not-activated screen's layout to typed view fields: inflate expands
 * R.layout.fragment_not_activated and hands the tree to bind. bind looks up eleven descendant
 * views by ID and passes them, with the ScrollView root, to the private constructor. A binding is
 * therefore built only when all twelve views exist; a single absent ID makes bind throw instead.
 * The fields are final and set once, so callers read views straight from the binding.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telroro.client.android.R;

public final class FragmentNotActivatedBinding implements ViewBinding {
  /**
   * bind casts its argument to ScrollView, so a layout whose root is another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final LinearLayout notActivatedButtonLayout;

  @NonNull
  public final TextView notActivatedHeaderTextView;

  @NonNull
  public final LinearLayout notActivatedInfoLayout;

  @NonNull
  public final TextView notActivatedInfoTextView;

  @NonNull
  public final Guideline notActivatedLogoBottomGuideline;

  @NonNull
  public final ImageView notActivatedLogoImageView;

  @NonNull
  public final TextView notActivatedNoteTextView;

  /**
   * Despite the name, this is a descendant found by ID inside the ScrollView, not the object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout notActivatedRootLayout;

  @NonNull
  public final MaterialButton notActivatedSendNewCodeButton;

  @NonNull
  public final MaterialButton notActivatedSignOutButton;

  private FragmentNotActivatedBinding(@NonNull ScrollView rootView, @NonNull Space bottomSpace,
      @NonNull LinearLayout notActivatedButtonLayout,
      @NonNull TextView notActivatedHeaderTextView, @NonNull LinearLayout notActivatedInfoLayout,
      @NonNull TextView notActivatedInfoTextView,
      @NonNull Guideline notActivatedLogoBottomGuideline, @NonNull ImageView notActivatedLogoImageView,
      @NonNull TextView notActivatedNoteTextView,
      @NonNull ConstraintLayout notActivatedRootLayout,
      @NonNull MaterialButton notActivatedSendNewCodeButton,
      @NonNull MaterialButton notActivatedSignOutButton) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.notActivatedButtonLayout = notActivatedButtonLayout;
    this.notActivatedHeaderTextView = notActivatedHeaderTextView;
    this.notActivatedInfoLayout = notActivatedInfoLayout;
    this.notActivatedInfoTextView = notActivatedInfoTextView;
    this.notActivatedLogoBottomGuideline = notActivatedLogoBottomGuideline;
    this.notActivatedLogoImageView = notActivatedLogoImageView;
    this.notActivatedNoteTextView = notActivatedNoteTextView;
    this.notActivatedRootLayout = notActivatedRootLayout;
    this.notActivatedSendNewCodeButton = notActivatedSendNewCodeButton;
    this.notActivatedSignOutButton = notActivatedSignOutButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotActivatedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotActivatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout_* attributes on the root become matching LayoutParams, while
    // attaching waits for the explicit addView below; when attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_not_activated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotActivatedBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block and skips the return, so control reaches the error
    // path with id still set to the ID that was not found; lookups run in field order, so only the
    // first absent view is reported.
    missingId: {
      id = R.id.bottom_space;
      // findChildViewById searches the root's descendants and returns null when none carries the
      // ID; a view of the wrong class instead throws ClassCastException at this assignment.
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.not_activated_button_layout;
      LinearLayout notActivatedButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedButtonLayout == null) {
        break missingId;
      }

      id = R.id.not_activated_header_text_view;
      TextView notActivatedHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedHeaderTextView == null) {
        break missingId;
      }

      id = R.id.not_activated_info_layout;
      LinearLayout notActivatedInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedInfoLayout == null) {
        break missingId;
      }

      id = R.id.not_activated_info_text_view;
      TextView notActivatedInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedInfoTextView == null) {
        break missingId;
      }

      id = R.id.not_activated_logo_bottom_guideline;
      Guideline notActivatedLogoBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedLogoBottomGuideline == null) {
        break missingId;
      }

      id = R.id.not_activated_logo_image_view;
      ImageView notActivatedLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedLogoImageView == null) {
        break missingId;
      }

      id = R.id.not_activated_note_text_view;
      TextView notActivatedNoteTextView = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedNoteTextView == null) {
        break missingId;
      }

      id = R.id.not_activated_root_layout;
      ConstraintLayout notActivatedRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedRootLayout == null) {
        break missingId;
      }

      id = R.id.not_activated_send_new_code_button;
      MaterialButton notActivatedSendNewCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedSendNewCodeButton == null) {
        break missingId;
      }

      id = R.id.not_activated_sign_out_button;
      MaterialButton notActivatedSignOutButton = ViewBindings.findChildViewById(rootView, id);
      if (notActivatedSignOutButton == null) {
        break missingId;
      }

      // The root cast happens only after all eleven lookups pass.
      return new FragmentNotActivatedBinding((ScrollView) rootView, bottomSpace,
          notActivatedButtonLayout, notActivatedHeaderTextView, notActivatedInfoLayout,
          notActivatedInfoTextView, notActivatedLogoBottomGuideline, notActivatedLogoImageView,
          notActivatedNoteTextView, notActivatedRootLayout, notActivatedSendNewCodeButton,
          notActivatedSignOutButton);
    }
    // Example: if not_activated_note_text_view is absent, the first seven lookups succeed, id is
    // R.id.not_activated_note_text_view, and getResourceName yields a name of the form
    // package:id/not_activated_note_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means inflate and bind never yield a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
