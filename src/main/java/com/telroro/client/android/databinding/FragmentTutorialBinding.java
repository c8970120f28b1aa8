/*
 * Binds the tutorial screen's layout: inflate expands R.layout.fragment_tutorial, and bind finds
 * two LinearLayouts and a ViewPager beneath the RelativeLayout root before constructing the
 * binding. All three lookups must succeed; the first absent ID is named in a NullPointerException.
 */
package com.telroro.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.telroro.client.android.R;

public final class FragmentTutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Checked first in bind, so removing its ID from the layout makes bind throw before the footer
   * or pager is looked up.
   */
  @NonNull
  public final LinearLayout tutorialDesignTimeTutorialViewLayout;

  @NonNull
  public final LinearLayout tutorialFooterLayout;

  /**
   * Typed as the androidx ViewPager class, so the layout must declare that widget type; a
   * different pager class with this ID would throw ClassCastException on lookup.
   */
  @NonNull
  public final ViewPager tutorialViewPager;

  private FragmentTutorialBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout tutorialDesignTimeTutorialViewLayout,
      @NonNull LinearLayout tutorialFooterLayout, @NonNull ViewPager tutorialViewPager) {
    this.rootView = rootView;
    this.tutorialDesignTimeTutorialViewLayout = tutorialDesignTimeTutorialViewLayout;
    this.tutorialFooterLayout = tutorialFooterLayout;
    this.tutorialViewPager = tutorialViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported by name.
    int id;
    // Checks run in the order tutorial_design_time_tutorial_view_layout, tutorial_footer_layout,
    // tutorial_view_pager; for example, if only the pager is absent, two lookups succeed and the
    // message names tutorial_view_pager.
    missingId: {
      id = R.id.tutorial_design_time_tutorial_view_layout;
      LinearLayout tutorialDesignTimeTutorialViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDesignTimeTutorialViewLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_footer_layout;
      LinearLayout tutorialFooterLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialFooterLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_view_pager;
      ViewPager tutorialViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tutorialViewPager == null) {
        break missingId;
      }

      // Casting to RelativeLayout ties getRoot's return type to the layout's root element.
      return new FragmentTutorialBinding((RelativeLayout) rootView,
          tutorialDesignTimeTutorialViewLayout, tutorialFooterLayout, tutorialViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
