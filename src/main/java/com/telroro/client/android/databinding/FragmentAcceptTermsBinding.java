/*
 * Binds the fragment_accept_terms layout, a RelativeLayout, exposing its agree button and the
 * text_view_privacy_text3 TextView as typed fields. Either inflate overload ends in bind, which
 * resolves btn_agree_terms and then text_view_privacy_text3, and constructs the binding only once
 * both are found. A missing child stops the lookups at that point and produces a
 * NullPointerException carrying that child's resource name.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telroro.client.android.R;

/**
 * A class used to access children of the root layout with findViewById(),
 * ensuring that each View or ViewGroup is non-null with the proper type.
 */
public final class FragmentAcceptTermsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnAgreeTerms;

  @NonNull
  public final TextView textViewPrivacyText3;

  private FragmentAcceptTermsBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnAgreeTerms, @NonNull TextView textViewPrivacyText3) {
    this.rootView = rootView;
    this.btnAgreeTerms = btnAgreeTerms;
    this.textViewPrivacyText3 = textViewPrivacyText3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAcceptTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAcceptTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled after inflating rather than by the inflater, so attachToParent true
    // requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.fragment_accept_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAcceptTermsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_agree_terms;
      // If btn_agree_terms is absent, id still holds its value at the break, so getResourceName
      // below reports that id.
      MaterialButton btnAgreeTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnAgreeTerms == null) {
        break missingId;
      }

      id = R.id.text_view_privacy_text3;
      TextView textViewPrivacyText3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrivacyText3 == null) {
        break missingId;
      }

      return new FragmentAcceptTermsBinding((RelativeLayout) rootView, btnAgreeTerms,
          textViewPrivacyText3);
    }
    // Every break in this method comes right after an id assignment, so id names exactly the view
    // whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
