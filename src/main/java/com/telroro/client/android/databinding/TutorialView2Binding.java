/*
 * Binds the second tutorial screen, which pairs the usual title, body and next button with a
 * sample of the messages screen: three message rows, a section view and a tab layout found by id,
 * plus a sample FrameLayout and an overlay view. bind resolves each child of the RelativeLayout
 * root by id. For the rows, the section and the tabs it hands the found view to the matching
 * binding class and stores the nested binding rather than the raw view. inflate builds
 * R.layout.tutorial_view_2 and ends in bind, so both paths produce the same fully populated
 * object.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telroro.client.android.R;

public final class TutorialView2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three message bindings wrap separate row views, told apart only by their ids
   * messages_item1 to messages_item3.
   */
  @NonNull
  public final MessagesListMessageBinding messagesItem1;

  @NonNull
  public final MessagesListMessageBinding messagesItem2;

  @NonNull
  public final MessagesListMessageBinding messagesItem3;

  @NonNull
  public final FrameLayout messagesSample;

  /**
   * Typed as plain View, so callers get only View methods on it unless they cast.
   */
  @NonNull
  public final View messagesSampleOverlay;

  @NonNull
  public final MessagesListSectionBinding messagesSection;

  @NonNull
  public final MessagesTabLayoutBinding messagesTabs;

  @NonNull
  public final TextView tutorialBody;

  @NonNull
  public final MaterialButton tutorialButtonNext;

  @NonNull
  public final TextView tutorialTitle;

  private TutorialView2Binding(@NonNull RelativeLayout rootView,
      @NonNull MessagesListMessageBinding messagesItem1,
      @NonNull MessagesListMessageBinding messagesItem2,
      @NonNull MessagesListMessageBinding messagesItem3, @NonNull FrameLayout messagesSample,
      @NonNull View messagesSampleOverlay, @NonNull MessagesListSectionBinding messagesSection,
      @NonNull MessagesTabLayoutBinding messagesTabs, @NonNull TextView tutorialBody,
      @NonNull MaterialButton tutorialButtonNext, @NonNull TextView tutorialTitle) {
    this.rootView = rootView;
    this.messagesItem1 = messagesItem1;
    this.messagesItem2 = messagesItem2;
    this.messagesItem3 = messagesItem3;
    this.messagesSample = messagesSample;
    this.messagesSampleOverlay = messagesSampleOverlay;
    this.messagesSection = messagesSection;
    this.messagesTabs = messagesTabs;
    this.tutorialBody = tutorialBody;
    this.tutorialButtonNext = tutorialButtonNext;
    this.tutorialTitle = tutorialTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialView2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialView2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_view_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves ten children in field order and stops at the first one missing.
   */
  @NonNull
  public static TutorialView2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.messages_item1;
      View messagesItem1 = ViewBindings.findChildViewById(rootView, id);
      if (messagesItem1 == null) {
        break missingId;
      }
      // The raw view is passed to the nested binding's bind; if that call throws, the exception
      // leaves this method directly, skipping both the missing-id message below and every lookup
      // after this one.
      MessagesListMessageBinding binding_messagesItem1 = MessagesListMessageBinding.bind(messagesItem1);

      id = R.id.messages_item2;
      View messagesItem2 = ViewBindings.findChildViewById(rootView, id);
      if (messagesItem2 == null) {
        break missingId;
      }
      MessagesListMessageBinding binding_messagesItem2 = MessagesListMessageBinding.bind(messagesItem2);

      id = R.id.messages_item3;
      View messagesItem3 = ViewBindings.findChildViewById(rootView, id);
      if (messagesItem3 == null) {
        break missingId;
      }
      MessagesListMessageBinding binding_messagesItem3 = MessagesListMessageBinding.bind(messagesItem3);

      id = R.id.messages_sample;
      // FrameLayout is requested directly, so a view of another type under this id fails at this
      // assignment with ClassCastException.
      FrameLayout messagesSample = ViewBindings.findChildViewById(rootView, id);
      if (messagesSample == null) {
        break missingId;
      }

      id = R.id.messages_sample_overlay;
      View messagesSampleOverlay = ViewBindings.findChildViewById(rootView, id);
      if (messagesSampleOverlay == null) {
        break missingId;
      }

      id = R.id.messages_section;
      View messagesSection = ViewBindings.findChildViewById(rootView, id);
      if (messagesSection == null) {
        break missingId;
      }
      // Same nesting as the message rows: the section view is bound by its own binding class
      // before the tabs are looked up.
      MessagesListSectionBinding binding_messagesSection = MessagesListSectionBinding.bind(messagesSection);

      id = R.id.messages_tabs;
      View messagesTabs = ViewBindings.findChildViewById(rootView, id);
      if (messagesTabs == null) {
        break missingId;
      }
      MessagesTabLayoutBinding binding_messagesTabs = MessagesTabLayoutBinding.bind(messagesTabs);

      id = R.id.tutorial_body;
      TextView tutorialBody = ViewBindings.findChildViewById(rootView, id);
      if (tutorialBody == null) {
        break missingId;
      }

      id = R.id.tutorial_button_next;
      MaterialButton tutorialButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (tutorialButtonNext == null) {
        break missingId;
      }

      id = R.id.tutorial_title;
      TextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle == null) {
        break missingId;
      }

      // Nested bindings are stored in place of the views found for them, while the sample frame
      // and the overlay are stored as found.
      return new TutorialView2Binding((RelativeLayout) rootView, binding_messagesItem1,
          binding_messagesItem2, binding_messagesItem3, messagesSample, messagesSampleOverlay,
          binding_messagesSection, binding_messagesTabs, tutorialBody, tutorialButtonNext,
          tutorialTitle);
    }
    // id holds the last id tried, which is the missing one, because every earlier lookup returned
    // a view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
