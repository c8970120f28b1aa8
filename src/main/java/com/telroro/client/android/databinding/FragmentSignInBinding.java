/*
 * Binds the sign-in screen's layout to typed fields covering the email and password inputs and
 * their TextInputLayout wrappers. It also covers the sign-in, sign-up, forgot-password and info
 * buttons, four OAuth2 provider buttons, and the scroll view, logo, guideline and spacers. inflate
 * expands R.layout.fragment_sign_in and delegates to bind, which runs eighteen descendant lookups
 * in a fixed order and builds the binding only when all succeed. The first absent ID ends the
 * sequence and is reported in a NullPointerException, so a caller gets either every view or none.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telroro.client.android.R;

public final class FragmentSignInBinding implements ViewBinding {
  /**
   * The ConstraintLayout root; the ScrollView field below is a descendant of it, unlike the
   * not-activated screen, where the ScrollView is the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton signInAppInfoButton;

  /**
   * Paired with signInEmailLayout: the inner edit text and its TextInputLayout wrapper have
   * separate IDs, so each is looked up and required on its own.
   */
  @NonNull
  public final TextInputEditText signInEmailEditText;

  @NonNull
  public final TextInputLayout signInEmailLayout;

  @NonNull
  public final MaterialButton signInForgotPasswordButton;

  @NonNull
  public final LinearLayout signInFormLayout;

  @NonNull
  public final Guideline signInLogoBottomGuideline;

  @NonNull
  public final ImageView signInLogoImageView;

  /**
   * The four OAuth2 provider buttons are bound as plain MaterialButtons with no shared container
   * field, so each is required individually.
   */
  @NonNull
  public final MaterialButton signInOauth2AolButton;

  @NonNull
  public final MaterialButton signInOauth2GoogleButton;

  @NonNull
  public final MaterialButton signInOauth2MicrosoftButton;

  @NonNull
  public final MaterialButton signInOauth2YahooButton;

  @NonNull
  public final TextInputEditText signInPasswordEditText;

  @NonNull
  public final TextInputLayout signInPasswordLayout;

  /**
   * A descendant of the ConstraintLayout root, looked up like any other child view.
   */
  @NonNull
  public final ScrollView signInScrollView;

  @NonNull
  public final MaterialButton signInSignInButton;

  @NonNull
  public final MaterialButton signInSignUpButton;

  /**
   * spacer1 and spacer2 expose no behavior here but are still required: if either ID is removed
   * from the layout, bind throws.
   */
  @NonNull
  public final Space spacer1;

  @NonNull
  public final Space spacer2;

  /**
   * Takes the root plus eighteen views in the same order bind looks them up; adding a view to the
   * layout means extending the field list, this parameter list and the lookup sequence together.
   */
  private FragmentSignInBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton signInAppInfoButton,
      @NonNull TextInputEditText signInEmailEditText, @NonNull TextInputLayout signInEmailLayout,
      @NonNull MaterialButton signInForgotPasswordButton,
      @NonNull LinearLayout signInFormLayout,
      @NonNull Guideline signInLogoBottomGuideline, @NonNull ImageView signInLogoImageView,
      @NonNull MaterialButton signInOauth2AolButton,
      @NonNull MaterialButton signInOauth2GoogleButton,
      @NonNull MaterialButton signInOauth2MicrosoftButton,
      @NonNull MaterialButton signInOauth2YahooButton,
      @NonNull TextInputEditText signInPasswordEditText,
      @NonNull TextInputLayout signInPasswordLayout, @NonNull ScrollView signInScrollView,
      @NonNull MaterialButton signInSignInButton, @NonNull MaterialButton signInSignUpButton,
      @NonNull Space spacer1, @NonNull Space spacer2) {
    this.rootView = rootView;
    this.signInAppInfoButton = signInAppInfoButton;
    this.signInEmailEditText = signInEmailEditText;
    this.signInEmailLayout = signInEmailLayout;
    this.signInForgotPasswordButton = signInForgotPasswordButton;
    this.signInFormLayout = signInFormLayout;
    this.signInLogoBottomGuideline = signInLogoBottomGuideline;
    this.signInLogoImageView = signInLogoImageView;
    this.signInOauth2AolButton = signInOauth2AolButton;
    this.signInOauth2GoogleButton = signInOauth2GoogleButton;
    this.signInOauth2MicrosoftButton = signInOauth2MicrosoftButton;
    this.signInOauth2YahooButton = signInOauth2YahooButton;
    this.signInPasswordEditText = signInPasswordEditText;
    this.signInPasswordLayout = signInPasswordLayout;
    this.signInScrollView = signInScrollView;
    this.signInSignInButton = signInSignInButton;
    this.signInSignUpButton = signInSignUpButton;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
  }

  /**
   * Returns the ConstraintLayout root typed as such, the same object bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout parameters; attaching happens through addView
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    // Lookups run in field order, so the reported ID is the earliest absent one: with spacer1 and
    // the Google button both removed, the first eight lookups succeed and the ninth, for the
    // Google button, fails. The message then names sign_in_oauth2_google_button even though
    // spacer1 is missing too.
    missingId: {
      id = R.id.sign_in_app_info_button;
      // findChildViewById returns null when no descendant has the ID, which routes to the break; a
      // view of the wrong class instead throws ClassCastException on this assignment.
      FloatingActionButton signInAppInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (signInAppInfoButton == null) {
        break missingId;
      }

      id = R.id.sign_in_email_edit_text;
      TextInputEditText signInEmailEditText = ViewBindings.findChildViewById(rootView, id);
      if (signInEmailEditText == null) {
        break missingId;
      }

      id = R.id.sign_in_email_layout;
      TextInputLayout signInEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInEmailLayout == null) {
        break missingId;
      }

      id = R.id.sign_in_forgot_password_button;
      MaterialButton signInForgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (signInForgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.sign_in_form_layout;
      LinearLayout signInFormLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInFormLayout == null) {
        break missingId;
      }

      id = R.id.sign_in_logo_bottom_guideline;
      Guideline signInLogoBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (signInLogoBottomGuideline == null) {
        break missingId;
      }

      id = R.id.sign_in_logo_image_view;
      ImageView signInLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (signInLogoImageView == null) {
        break missingId;
      }

      id = R.id.sign_in_oauth2_aol_button;
      MaterialButton signInOauth2AolButton = ViewBindings.findChildViewById(rootView, id);
      if (signInOauth2AolButton == null) {
        break missingId;
      }

      id = R.id.sign_in_oauth2_google_button;
      MaterialButton signInOauth2GoogleButton = ViewBindings.findChildViewById(rootView, id);
      if (signInOauth2GoogleButton == null) {
        break missingId;
      }

      id = R.id.sign_in_oauth2_microsoft_button;
      MaterialButton signInOauth2MicrosoftButton = ViewBindings.findChildViewById(rootView, id);
      if (signInOauth2MicrosoftButton == null) {
        break missingId;
      }

      id = R.id.sign_in_oauth2_yahoo_button;
      MaterialButton signInOauth2YahooButton = ViewBindings.findChildViewById(rootView, id);
      if (signInOauth2YahooButton == null) {
        break missingId;
      }

      id = R.id.sign_in_password_edit_text;
      TextInputEditText signInPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (signInPasswordEditText == null) {
        break missingId;
      }

      id = R.id.sign_in_password_layout;
      TextInputLayout signInPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInPasswordLayout == null) {
        break missingId;
      }

      id = R.id.sign_in_scroll_view;
      ScrollView signInScrollView = ViewBindings.findChildViewById(rootView, id);
      if (signInScrollView == null) {
        break missingId;
      }

      id = R.id.sign_in_sign_in_button;
      MaterialButton signInSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInSignInButton == null) {
        break missingId;
      }

      id = R.id.sign_in_sign_up_button;
      MaterialButton signInSignUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signInSignUpButton == null) {
        break missingId;
      }

      id = R.id.spacer1;
      Space spacer1 = ViewBindings.findChildViewById(rootView, id);
      if (spacer1 == null) {
        break missingId;
      }

      id = R.id.spacer2;
      Space spacer2 = ViewBindings.findChildViewById(rootView, id);
      if (spacer2 == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed; the cast requires the layout's root to be
      // a ConstraintLayout.
      return new FragmentSignInBinding((ConstraintLayout) rootView, signInAppInfoButton,
          signInEmailEditText, signInEmailLayout, signInForgotPasswordButton, signInFormLayout,
          signInLogoBottomGuideline, signInLogoImageView, signInOauth2AolButton,
          signInOauth2GoogleButton, signInOauth2MicrosoftButton, signInOauth2YahooButton,
          signInPasswordEditText, signInPasswordLayout, signInScrollView, signInSignInButton,
          signInSignUpButton, spacer1, spacer2);
    }
    // id holds the ID of the lookup that broke out, and getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so no partially populated binding escapes bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
