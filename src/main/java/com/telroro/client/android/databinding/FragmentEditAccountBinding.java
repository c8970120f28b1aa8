/*
 * Binds the views of the fragment_edit_account layout to typed, final fields so callers can reach
 * each widget without repeated id lookups. Instances come only from the static factories. Either
 * inflate overload builds the view tree from the layout and hands it to bind. bind looks up each
 * required child by id and stops at the first one that is absent; only when all are found does it
 * call the private constructor. The ScrollView root and every child field are fixed at
 * construction, so an instance stays tied to one inflated tree for its whole life.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telroro.client.android.R;

/**
 * Holds 38 public child references plus the private root, all final. The object is immutable, but
 * the views it points to remain ordinary Android views and belong to the UI thread like any other.
 */
public final class FragmentEditAccountBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. bind casts the view it receives to ScrollView,
   * so a layout whose root is another type fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The seven fields that follow come from ids with the edit_account_app_password_provider prefix.
   * Like every public field here, each is final and non-null, because bind builds the object only
   * after all lookups succeed.
   */
  @NonNull
  public final MaterialButton editAccountAppPasswordProviderDoneButton;

  @NonNull
  public final MaterialButton editAccountAppPasswordProviderGenerateButton;

  @NonNull
  public final ImageView editAccountAppPasswordProviderImageView;

  @NonNull
  public final TextView editAccountAppPasswordProviderInfoTextView;

  @NonNull
  public final LinearLayout editAccountAppPasswordProviderLayout;

  @NonNull
  public final TextView editAccountAppPasswordProviderVideoDescriptionTextView;

  @NonNull
  public final LinearLayout editAccountAppPasswordProviderVideoLayout;

  /**
   * The email input is bound twice from two separate ids: once as its TextInputEditText and once
   * as the enclosing TextInputLayout. In the Material library, error and hint display live on the
   * layout, while the text lives on the edit text.
   */
  @NonNull
  public final TextInputEditText editAccountEmailEditText;

  @NonNull
  public final TextInputLayout editAccountEmailTextInputLayout;

  @NonNull
  public final SwitchMaterial editAccountEncryptedSwitch;

  @NonNull
  public final LinearLayout editAccountFormLayout;

  @NonNull
  public final LinearLayout editAccountHeaderLayout;

  @NonNull
  public final TextView editAccountHeaderTextView;

  @NonNull
  public final TextInputEditText editAccountHostEditText;

  /**
   * A Guideline is a ConstraintLayout helper that draws nothing, yet it has an id and is required
   * like the others. Removing it from the layout makes bind throw even though nothing visible is
   * missing.
   */
  @NonNull
  public final Guideline editAccountLogoBottomGuideline;

  @NonNull
  public final ImageView editAccountLogoImageView;

  /**
   * There are two junk-folder filtering switches: this one under manual settings and another
   * beside the OAuth2 buttons. They are distinct views bound from distinct ids.
   */
  @NonNull
  public final SwitchMaterial editAccountManualSettingsJunkFolderFilteringSwitch;

  @NonNull
  public final LinearLayout editAccountManualSettingsLayout;

  /**
   * The OAuth2 provider buttons are not adjacent in field order, because the buttons layout, the
   * info text and the OAuth2 switch sit between them. Fields follow alphabetical id order, which
   * is also the order in which bind checks them.
   */
  @NonNull
  public final MaterialButton editAccountOauth2AolButton;

  @NonNull
  public final LinearLayout editAccountOauth2ButtonsLayout;

  @NonNull
  public final MaterialButton editAccountOauth2GoogleButton;

  @NonNull
  public final TextView editAccountOauth2InfoTextView;

  @NonNull
  public final SwitchMaterial editAccountOauth2JunkFolderFilteringSwitch;

  @NonNull
  public final MaterialButton editAccountOauth2MicrosoftButton;

  @NonNull
  public final MaterialButton editAccountOauth2YahooButton;

  @NonNull
  public final TextInputEditText editAccountPasswordEditText;

  @NonNull
  public final TextInputEditText editAccountPortEditText;

  /**
   * Protocol is a plain framework AutoCompleteTextView, unlike host, port, username and password,
   * which are Material TextInputEditText fields.
   */
  @NonNull
  public final AutoCompleteTextView editAccountProtocolAutoCompleteTextView;

  @NonNull
  public final MaterialButton editAccountReconfigureButton;

  /**
   * This ConstraintLayout is found below the ScrollView; it is not the binding's root. getRoot
   * still returns the ScrollView, so do not confuse the two when attaching or measuring.
   */
  @NonNull
  public final ConstraintLayout editAccountRootLayout;

  @NonNull
  public final MaterialButton editAccountSaveButton;

  @NonNull
  public final LinearLayout editAccountSettingsLayout;

  @NonNull
  public final MaterialButton editAccountShowManualSettingsButton;

  @NonNull
  public final MaterialButton editAccountSignInButton;

  @NonNull
  public final TextView editAccountSignUpSubtitleTextView;

  @NonNull
  public final TextView editAccountSignUpTitleTextView;

  /**
   * Space is a framework view that draws nothing, but bind still treats it as required.
   */
  @NonNull
  public final Space editAccountSpace;

  @NonNull
  public final TextInputEditText editAccountUsernameEditText;

  /**
   * Parameters arrive in the same order as the fields, and bind passes them by position. Many
   * neighbours share a type (runs of MaterialButton, LinearLayout and TextView). Reordering either
   * list would still compile but would silently wire the wrong view into a field.
   */
  private FragmentEditAccountBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton editAccountAppPasswordProviderDoneButton,
      @NonNull MaterialButton editAccountAppPasswordProviderGenerateButton,
      @NonNull ImageView editAccountAppPasswordProviderImageView,
      @NonNull TextView editAccountAppPasswordProviderInfoTextView,
      @NonNull LinearLayout editAccountAppPasswordProviderLayout,
      @NonNull TextView editAccountAppPasswordProviderVideoDescriptionTextView,
      @NonNull LinearLayout editAccountAppPasswordProviderVideoLayout,
      @NonNull TextInputEditText editAccountEmailEditText,
      @NonNull TextInputLayout editAccountEmailTextInputLayout,
      @NonNull SwitchMaterial editAccountEncryptedSwitch,
      @NonNull LinearLayout editAccountFormLayout, @NonNull LinearLayout editAccountHeaderLayout,
      @NonNull TextView editAccountHeaderTextView,
      @NonNull TextInputEditText editAccountHostEditText,
      @NonNull Guideline editAccountLogoBottomGuideline, @NonNull ImageView editAccountLogoImageView,
      @NonNull SwitchMaterial editAccountManualSettingsJunkFolderFilteringSwitch,
      @NonNull LinearLayout editAccountManualSettingsLayout,
      @NonNull MaterialButton editAccountOauth2AolButton,
      @NonNull LinearLayout editAccountOauth2ButtonsLayout,
      @NonNull MaterialButton editAccountOauth2GoogleButton,
      @NonNull TextView editAccountOauth2InfoTextView,
      @NonNull SwitchMaterial editAccountOauth2JunkFolderFilteringSwitch,
      @NonNull MaterialButton editAccountOauth2MicrosoftButton,
      @NonNull MaterialButton editAccountOauth2YahooButton,
      @NonNull TextInputEditText editAccountPasswordEditText,
      @NonNull TextInputEditText editAccountPortEditText,
      @NonNull AutoCompleteTextView editAccountProtocolAutoCompleteTextView,
      @NonNull MaterialButton editAccountReconfigureButton,
      @NonNull ConstraintLayout editAccountRootLayout, @NonNull MaterialButton editAccountSaveButton,
      @NonNull LinearLayout editAccountSettingsLayout,
      @NonNull MaterialButton editAccountShowManualSettingsButton,
      @NonNull MaterialButton editAccountSignInButton,
      @NonNull TextView editAccountSignUpSubtitleTextView,
      @NonNull TextView editAccountSignUpTitleTextView, @NonNull Space editAccountSpace,
      @NonNull TextInputEditText editAccountUsernameEditText) {
    this.rootView = rootView;
    this.editAccountAppPasswordProviderDoneButton = editAccountAppPasswordProviderDoneButton;
    this.editAccountAppPasswordProviderGenerateButton = editAccountAppPasswordProviderGenerateButton;
    this.editAccountAppPasswordProviderImageView = editAccountAppPasswordProviderImageView;
    this.editAccountAppPasswordProviderInfoTextView = editAccountAppPasswordProviderInfoTextView;
    this.editAccountAppPasswordProviderLayout = editAccountAppPasswordProviderLayout;
    this.editAccountAppPasswordProviderVideoDescriptionTextView = editAccountAppPasswordProviderVideoDescriptionTextView;
    this.editAccountAppPasswordProviderVideoLayout = editAccountAppPasswordProviderVideoLayout;
    this.editAccountEmailEditText = editAccountEmailEditText;
    this.editAccountEmailTextInputLayout = editAccountEmailTextInputLayout;
    this.editAccountEncryptedSwitch = editAccountEncryptedSwitch;
    this.editAccountFormLayout = editAccountFormLayout;
    this.editAccountHeaderLayout = editAccountHeaderLayout;
    this.editAccountHeaderTextView = editAccountHeaderTextView;
    this.editAccountHostEditText = editAccountHostEditText;
    this.editAccountLogoBottomGuideline = editAccountLogoBottomGuideline;
    this.editAccountLogoImageView = editAccountLogoImageView;
    this.editAccountManualSettingsJunkFolderFilteringSwitch = editAccountManualSettingsJunkFolderFilteringSwitch;
    this.editAccountManualSettingsLayout = editAccountManualSettingsLayout;
    this.editAccountOauth2AolButton = editAccountOauth2AolButton;
    this.editAccountOauth2ButtonsLayout = editAccountOauth2ButtonsLayout;
    this.editAccountOauth2GoogleButton = editAccountOauth2GoogleButton;
    this.editAccountOauth2InfoTextView = editAccountOauth2InfoTextView;
    this.editAccountOauth2JunkFolderFilteringSwitch = editAccountOauth2JunkFolderFilteringSwitch;
    this.editAccountOauth2MicrosoftButton = editAccountOauth2MicrosoftButton;
    this.editAccountOauth2YahooButton = editAccountOauth2YahooButton;
    this.editAccountPasswordEditText = editAccountPasswordEditText;
    this.editAccountPortEditText = editAccountPortEditText;
    this.editAccountProtocolAutoCompleteTextView = editAccountProtocolAutoCompleteTextView;
    this.editAccountReconfigureButton = editAccountReconfigureButton;
    this.editAccountRootLayout = editAccountRootLayout;
    this.editAccountSaveButton = editAccountSaveButton;
    this.editAccountSettingsLayout = editAccountSettingsLayout;
    this.editAccountShowManualSettingsButton = editAccountShowManualSettingsButton;
    this.editAccountSignInButton = editAccountSignInButton;
    this.editAccountSignUpSubtitleTextView = editAccountSignUpSubtitleTextView;
    this.editAccountSignUpTitleTextView = editAccountSignUpTitleTextView;
    this.editAccountSpace = editAccountSpace;
    this.editAccountUsernameEditText = editAccountUsernameEditText;
  }

  /**
   * Returns the ScrollView, narrowing ViewBinding's View return type so callers can use scroll
   * methods without a cast. A fragment usually returns this from onCreateView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent from which to build LayoutParams. The
   * root's layout_* attributes from the XML are therefore not applied; use the three-argument form
   * when they matter.
   */
  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot set to false and adds the view by hand. When attaching,
   * LayoutInflater.inflate returns the parent, whereas bind needs the inflated ScrollView itself.
   * A non-null parent still supplies LayoutParams even when attachToParent is false. Passing
   * attachToParent true with a null parent calls addView on null and throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentEditAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a child is missing, the root has already been added to the
    // parent by the time the exception is thrown.
    return bind(root);
  }

  /**
   * Checks all 38 child ids in field order and builds the binding only when every lookup returns a
   * view; on the first miss it throws, naming that id's resource. Call it directly when the view
   * tree was inflated elsewhere, for example by a fragment given a layout id in its constructor.
   */
  @NonNull
  public static FragmentEditAccountBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id to the error below.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that failed, and
    // the message after the block depends on that. For example, if the host edit text is absent,
    // the block exits there and the lookups from the logo guideline onward never run.
    missingId: {
      id = R.id.edit_account_app_password_provider_done_button;
      // findChildViewById searches the descendants of rootView. The target type is inferred from
      // the assignment, so a view with this id but a different class fails here with a
      // ClassCastException rather than yielding null.
      MaterialButton editAccountAppPasswordProviderDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountAppPasswordProviderDoneButton == null) {
        break missingId;
      }

      id = R.id.edit_account_app_password_provider_generate_button;
      MaterialButton editAccountAppPasswordProviderGenerateButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountAppPasswordProviderGenerateButton == null) {
        break missingId;
      }

      id = R.id.edit_account_app_password_provider_image_view;
      ImageView editAccountAppPasswordProviderImageView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountAppPasswordProviderImageView == null) {
        break missingId;
      }

      id = R.id.edit_account_app_password_provider_info_text_view;
      TextView editAccountAppPasswordProviderInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountAppPasswordProviderInfoTextView == null) {
        break missingId;
      }

      id = R.id.edit_account_app_password_provider_layout;
      LinearLayout editAccountAppPasswordProviderLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountAppPasswordProviderLayout == null) {
        break missingId;
      }

      id = R.id.edit_account_app_password_provider_video_description_text_view;
      TextView editAccountAppPasswordProviderVideoDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountAppPasswordProviderVideoDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.edit_account_app_password_provider_video_layout;
      LinearLayout editAccountAppPasswordProviderVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountAppPasswordProviderVideoLayout == null) {
        break missingId;
      }

      id = R.id.edit_account_email_edit_text;
      TextInputEditText editAccountEmailEditText = ViewBindings.findChildViewById(rootView, id);
      if (editAccountEmailEditText == null) {
        break missingId;
      }

      id = R.id.edit_account_email_text_input_layout;
      TextInputLayout editAccountEmailTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountEmailTextInputLayout == null) {
        break missingId;
      }

      id = R.id.edit_account_encrypted_switch;
      SwitchMaterial editAccountEncryptedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (editAccountEncryptedSwitch == null) {
        break missingId;
      }

      id = R.id.edit_account_form_layout;
      LinearLayout editAccountFormLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountFormLayout == null) {
        break missingId;
      }

      id = R.id.edit_account_header_layout;
      LinearLayout editAccountHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountHeaderLayout == null) {
        break missingId;
      }

      id = R.id.edit_account_header_text_view;
      TextView editAccountHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountHeaderTextView == null) {
        break missingId;
      }

      id = R.id.edit_account_host_edit_text;
      TextInputEditText editAccountHostEditText = ViewBindings.findChildViewById(rootView, id);
      if (editAccountHostEditText == null) {
        break missingId;
      }

      id = R.id.edit_account_logo_bottom_guideline;
      Guideline editAccountLogoBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (editAccountLogoBottomGuideline == null) {
        break missingId;
      }

      id = R.id.edit_account_logo_image_view;
      ImageView editAccountLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountLogoImageView == null) {
        break missingId;
      }

      id = R.id.edit_account_manual_settings_junk_folder_filtering_switch;
      SwitchMaterial editAccountManualSettingsJunkFolderFilteringSwitch = ViewBindings.findChildViewById(rootView, id);
      if (editAccountManualSettingsJunkFolderFilteringSwitch == null) {
        break missingId;
      }

      id = R.id.edit_account_manual_settings_layout;
      LinearLayout editAccountManualSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountManualSettingsLayout == null) {
        break missingId;
      }

      id = R.id.edit_account_oauth2_aol_button;
      MaterialButton editAccountOauth2AolButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountOauth2AolButton == null) {
        break missingId;
      }

      id = R.id.edit_account_oauth2_buttons_layout;
      LinearLayout editAccountOauth2ButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountOauth2ButtonsLayout == null) {
        break missingId;
      }

      id = R.id.edit_account_oauth2_google_button;
      MaterialButton editAccountOauth2GoogleButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountOauth2GoogleButton == null) {
        break missingId;
      }

      id = R.id.edit_account_oauth2_info_text_view;
      TextView editAccountOauth2InfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountOauth2InfoTextView == null) {
        break missingId;
      }

      id = R.id.edit_account_oauth2_junk_folder_filtering_switch;
      SwitchMaterial editAccountOauth2JunkFolderFilteringSwitch = ViewBindings.findChildViewById(rootView, id);
      if (editAccountOauth2JunkFolderFilteringSwitch == null) {
        break missingId;
      }

      id = R.id.edit_account_oauth2_microsoft_button;
      MaterialButton editAccountOauth2MicrosoftButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountOauth2MicrosoftButton == null) {
        break missingId;
      }

      id = R.id.edit_account_oauth2_yahoo_button;
      MaterialButton editAccountOauth2YahooButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountOauth2YahooButton == null) {
        break missingId;
      }

      id = R.id.edit_account_password_edit_text;
      TextInputEditText editAccountPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (editAccountPasswordEditText == null) {
        break missingId;
      }

      id = R.id.edit_account_port_edit_text;
      TextInputEditText editAccountPortEditText = ViewBindings.findChildViewById(rootView, id);
      if (editAccountPortEditText == null) {
        break missingId;
      }

      id = R.id.edit_account_protocol_auto_complete_text_view;
      AutoCompleteTextView editAccountProtocolAutoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountProtocolAutoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.edit_account_reconfigure_button;
      MaterialButton editAccountReconfigureButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountReconfigureButton == null) {
        break missingId;
      }

      id = R.id.edit_account_root_layout;
      ConstraintLayout editAccountRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountRootLayout == null) {
        break missingId;
      }

      id = R.id.edit_account_save_button;
      MaterialButton editAccountSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSaveButton == null) {
        break missingId;
      }

      id = R.id.edit_account_settings_layout;
      LinearLayout editAccountSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSettingsLayout == null) {
        break missingId;
      }

      id = R.id.edit_account_show_manual_settings_button;
      MaterialButton editAccountShowManualSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountShowManualSettingsButton == null) {
        break missingId;
      }

      id = R.id.edit_account_sign_in_button;
      MaterialButton editAccountSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSignInButton == null) {
        break missingId;
      }

      id = R.id.edit_account_sign_up_subtitle_text_view;
      TextView editAccountSignUpSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSignUpSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.edit_account_sign_up_title_text_view;
      TextView editAccountSignUpTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSignUpTitleTextView == null) {
        break missingId;
      }

      id = R.id.edit_account_space;
      Space editAccountSpace = ViewBindings.findChildViewById(rootView, id);
      if (editAccountSpace == null) {
        break missingId;
      }

      id = R.id.edit_account_username_edit_text;
      TextInputEditText editAccountUsernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (editAccountUsernameEditText == null) {
        break missingId;
      }

      // bind accepts any View, so calling it on a tree with another root type compiles fine. It
      // then fails at this cast with a ClassCastException, after every lookup has passed.
      return new FragmentEditAccountBinding((ScrollView) rootView,
          editAccountAppPasswordProviderDoneButton, editAccountAppPasswordProviderGenerateButton,
          editAccountAppPasswordProviderImageView, editAccountAppPasswordProviderInfoTextView,
          editAccountAppPasswordProviderLayout,
          editAccountAppPasswordProviderVideoDescriptionTextView,
          editAccountAppPasswordProviderVideoLayout, editAccountEmailEditText,
          editAccountEmailTextInputLayout, editAccountEncryptedSwitch, editAccountFormLayout,
          editAccountHeaderLayout, editAccountHeaderTextView, editAccountHostEditText,
          editAccountLogoBottomGuideline, editAccountLogoImageView,
          editAccountManualSettingsJunkFolderFilteringSwitch, editAccountManualSettingsLayout,
          editAccountOauth2AolButton, editAccountOauth2ButtonsLayout,
          editAccountOauth2GoogleButton, editAccountOauth2InfoTextView,
          editAccountOauth2JunkFolderFilteringSwitch, editAccountOauth2MicrosoftButton,
          editAccountOauth2YahooButton, editAccountPasswordEditText, editAccountPortEditText,
          editAccountProtocolAutoCompleteTextView, editAccountReconfigureButton,
          editAccountRootLayout, editAccountSaveButton, editAccountSettingsLayout,
          editAccountShowManualSettingsButton, editAccountSignInButton,
          editAccountSignUpSubtitleTextView, editAccountSignUpTitleTextView, editAccountSpace,
          editAccountUsernameEditText);
    }
    // Reached only through a break. getResourceName turns the numeric id into a package:type/entry
    // name, so the message ends in something like ":id/edit_account_save_button" instead of a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing at bind time means a layout and binding that are out of step fail immediately,
    // instead of handing out a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
