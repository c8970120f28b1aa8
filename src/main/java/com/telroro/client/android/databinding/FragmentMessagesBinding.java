/*
 * Holds typed references to the messages screen: a search view, a tab layout, a pager, two warning
 * banners, and two filter-info rows, one for an address filter and one for classification with
 * four ImageViews. Three fields are nested bindings built from views found by id rather than plain
 * views. inflate leads to bind, which checks fifteen ids in field order. bind constructs the
 * object only after all are found, so every field is non-null, and the first absent id is named in
 * the thrown exception.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telroro.client.android.R;
import com.telroro.client.android.adapter.NonSwipeableViewPager;

public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built from its own banner view. The same WarningBannerBinding type also backs
   * subscriptionWarningBanner, but the two come from different ids and so wrap different views.
   */
  @NonNull
  public final WarningBannerBinding filteringWarningBanner;

  @NonNull
  public final ImageButton messagesAddressFilterInfoClearButton;

  @NonNull
  public final ConstraintLayout messagesAddressFilterInfoLayout;

  @NonNull
  public final TextView messagesAddressFilterInfoTextView;

  @NonNull
  public final ImageButton messagesClassificationFilterInfoClearButton;

  @NonNull
  public final LinearLayout messagesClassificationFilterInfoLayout;

  @NonNull
  public final ImageView messagesClassificationFilterInfoNewsletterImageView;

  @NonNull
  public final ImageView messagesClassificationFilterInfoOkImageView;

  @NonNull
  public final ImageView messagesClassificationFilterInfoSpamImageView;

  @NonNull
  public final ImageView messagesClassificationFilterInfoVirusImageView;

  @NonNull
  public final ConstraintLayout messagesRootFilterInfoLayout;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView. Code that configures
   * it must use the appcompat class.
   */
  @NonNull
  public final SearchView messagesSearchView;

  @NonNull
  public final MessagesTabLayoutBinding messagesTabLayout;

  /**
   * Typed as the project's own pager class. The lookup in bind casts to this type at assignment,
   * so a different view type under this id throws ClassCastException there.
   */
  @NonNull
  public final NonSwipeableViewPager messagesViewPager;

  @NonNull
  public final WarningBannerBinding subscriptionWarningBanner;

  /**
   * Private, so only bind creates instances, after every argument has been found.
   */
  private FragmentMessagesBinding(@NonNull LinearLayout rootView,
      @NonNull WarningBannerBinding filteringWarningBanner,
      @NonNull ImageButton messagesAddressFilterInfoClearButton,
      @NonNull ConstraintLayout messagesAddressFilterInfoLayout,
      @NonNull TextView messagesAddressFilterInfoTextView,
      @NonNull ImageButton messagesClassificationFilterInfoClearButton,
      @NonNull LinearLayout messagesClassificationFilterInfoLayout,
      @NonNull ImageView messagesClassificationFilterInfoNewsletterImageView,
      @NonNull ImageView messagesClassificationFilterInfoOkImageView,
      @NonNull ImageView messagesClassificationFilterInfoSpamImageView,
      @NonNull ImageView messagesClassificationFilterInfoVirusImageView,
      @NonNull ConstraintLayout messagesRootFilterInfoLayout, @NonNull SearchView messagesSearchView,
      @NonNull MessagesTabLayoutBinding messagesTabLayout,
      @NonNull NonSwipeableViewPager messagesViewPager,
      @NonNull WarningBannerBinding subscriptionWarningBanner) {
    this.rootView = rootView;
    this.filteringWarningBanner = filteringWarningBanner;
    this.messagesAddressFilterInfoClearButton = messagesAddressFilterInfoClearButton;
    this.messagesAddressFilterInfoLayout = messagesAddressFilterInfoLayout;
    this.messagesAddressFilterInfoTextView = messagesAddressFilterInfoTextView;
    this.messagesClassificationFilterInfoClearButton = messagesClassificationFilterInfoClearButton;
    this.messagesClassificationFilterInfoLayout = messagesClassificationFilterInfoLayout;
    this.messagesClassificationFilterInfoNewsletterImageView = messagesClassificationFilterInfoNewsletterImageView;
    this.messagesClassificationFilterInfoOkImageView = messagesClassificationFilterInfoOkImageView;
    this.messagesClassificationFilterInfoSpamImageView = messagesClassificationFilterInfoSpamImageView;
    this.messagesClassificationFilterInfoVirusImageView = messagesClassificationFilterInfoVirusImageView;
    this.messagesRootFilterInfoLayout = messagesRootFilterInfoLayout;
    this.messagesSearchView = messagesSearchView;
    this.messagesTabLayout = messagesTabLayout;
    this.messagesViewPager = messagesViewPager;
    this.subscriptionWarningBanner = subscriptionWarningBanner;
  }

  /**
   * Return type is narrowed to LinearLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Adding to it is manual, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.filtering_warning_banner;
      View filteringWarningBanner = ViewBindings.findChildViewById(rootView, id);
      if (filteringWarningBanner == null) {
        break missingId;
      }
      // The banner view is wrapped by WarningBannerBinding's own bind. Its absence is reported
      // here, but anything that inner bind throws propagates directly and skips the missing-id
      // message.
      WarningBannerBinding binding_filteringWarningBanner = WarningBannerBinding.bind(filteringWarningBanner);

      id = R.id.messages_address_filter_info_clear_button;
      // findChildViewById returns a generic type, and the cast to ImageButton happens on this
      // assignment. A wrong view type under this id therefore throws ClassCastException rather
      // than the missing-view error.
      ImageButton messagesAddressFilterInfoClearButton = ViewBindings.findChildViewById(rootView, id);
      if (messagesAddressFilterInfoClearButton == null) {
        break missingId;
      }

      id = R.id.messages_address_filter_info_layout;
      ConstraintLayout messagesAddressFilterInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesAddressFilterInfoLayout == null) {
        break missingId;
      }

      id = R.id.messages_address_filter_info_text_view;
      TextView messagesAddressFilterInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (messagesAddressFilterInfoTextView == null) {
        break missingId;
      }

      id = R.id.messages_classification_filter_info_clear_button;
      ImageButton messagesClassificationFilterInfoClearButton = ViewBindings.findChildViewById(rootView, id);
      if (messagesClassificationFilterInfoClearButton == null) {
        break missingId;
      }

      id = R.id.messages_classification_filter_info_layout;
      LinearLayout messagesClassificationFilterInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesClassificationFilterInfoLayout == null) {
        break missingId;
      }

      id = R.id.messages_classification_filter_info_newsletter_image_view;
      ImageView messagesClassificationFilterInfoNewsletterImageView = ViewBindings.findChildViewById(rootView, id);
      if (messagesClassificationFilterInfoNewsletterImageView == null) {
        break missingId;
      }

      id = R.id.messages_classification_filter_info_ok_image_view;
      ImageView messagesClassificationFilterInfoOkImageView = ViewBindings.findChildViewById(rootView, id);
      if (messagesClassificationFilterInfoOkImageView == null) {
        break missingId;
      }

      id = R.id.messages_classification_filter_info_spam_image_view;
      ImageView messagesClassificationFilterInfoSpamImageView = ViewBindings.findChildViewById(rootView, id);
      if (messagesClassificationFilterInfoSpamImageView == null) {
        break missingId;
      }

      id = R.id.messages_classification_filter_info_virus_image_view;
      ImageView messagesClassificationFilterInfoVirusImageView = ViewBindings.findChildViewById(rootView, id);
      if (messagesClassificationFilterInfoVirusImageView == null) {
        break missingId;
      }

      id = R.id.messages_root_filter_info_layout;
      ConstraintLayout messagesRootFilterInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesRootFilterInfoLayout == null) {
        break missingId;
      }

      id = R.id.messages_search_view;
      SearchView messagesSearchView = ViewBindings.findChildViewById(rootView, id);
      if (messagesSearchView == null) {
        break missingId;
      }

      id = R.id.messages_tab_layout;
      View messagesTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (messagesTabLayout == null) {
        break missingId;
      }
      // The tab view is wrapped by its own binding class as soon as it is found, before the
      // remaining lookups run. A later missing id still aborts the whole bind.
      MessagesTabLayoutBinding binding_messagesTabLayout = MessagesTabLayoutBinding.bind(messagesTabLayout);

      id = R.id.messages_view_pager;
      NonSwipeableViewPager messagesViewPager = ViewBindings.findChildViewById(rootView, id);
      if (messagesViewPager == null) {
        break missingId;
      }

      id = R.id.subscription_warning_banner;
      View subscriptionWarningBanner = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionWarningBanner == null) {
        break missingId;
      }
      // This banner is checked last. If both banners are missing, the message names
      // filtering_warning_banner because that id is tried first.
      WarningBannerBinding binding_subscriptionWarningBanner = WarningBannerBinding.bind(subscriptionWarningBanner);

      // Arguments must follow the constructor's parameter order. Several share a type (four
      // ImageViews, two ImageButtons, two ConstraintLayouts, two WarningBannerBindings), so a swap
      // would still compile but store views in the wrong fields. The cast requires a LinearLayout
      // root.
      return new FragmentMessagesBinding((LinearLayout) rootView, binding_filteringWarningBanner,
          messagesAddressFilterInfoClearButton, messagesAddressFilterInfoLayout,
          messagesAddressFilterInfoTextView, messagesClassificationFilterInfoClearButton,
          messagesClassificationFilterInfoLayout, messagesClassificationFilterInfoNewsletterImageView,
          messagesClassificationFilterInfoOkImageView, messagesClassificationFilterInfoSpamImageView,
          messagesClassificationFilterInfoVirusImageView, messagesRootFilterInfoLayout,
          messagesSearchView, binding_messagesTabLayout, messagesViewPager,
          binding_subscriptionWarningBanner);
    }
    // Only a break reaches this point, so id is the first failed lookup. For example, if the
    // search view and the pager are both absent, the eleven earlier ids are found and the message
    // names messages_search_view, which comes before messages_view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
