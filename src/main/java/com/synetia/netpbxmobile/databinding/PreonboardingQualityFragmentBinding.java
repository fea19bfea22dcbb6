/*
 * Binds the preonboarding_quality_fragment layout: a plain View, two TextViews and a ScrollView
 * under a LinearLayout root. inflate builds the tree and hands it to bind, or callers pass an
 * existing tree to bind directly. bind checks the four IDs in a fixed order and returns a binding
 * only when every one is found. Otherwise it throws a NullPointerException whose message names the
 * first missing ID.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class PreonboardingQualityFragmentBinding implements ViewBinding {
  /**
   * Private root of the bound tree, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so whatever view type the layout places at this ID is accepted without a
   * narrower cast.
   */
  @NonNull
  public final View preonboardingHeightForQualityText1;

  @NonNull
  public final TextView preonboardingQualityInfo;

  @NonNull
  public final TextView preonboardingQualityText1;

  @NonNull
  public final ScrollView preonboardingSwInfo;

  private PreonboardingQualityFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull View preonboardingHeightForQualityText1,
      @NonNull TextView preonboardingQualityInfo, @NonNull TextView preonboardingQualityText1,
      @NonNull ScrollView preonboardingSwInfo) {
    this.rootView = rootView;
    this.preonboardingHeightForQualityText1 = preonboardingHeightForQualityText1;
    this.preonboardingQualityInfo = preonboardingQualityInfo;
    this.preonboardingQualityText1 = preonboardingQualityText1;
    this.preonboardingSwInfo = preonboardingSwInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreonboardingQualityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is free-standing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreonboardingQualityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below rather than to the inflater; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.preonboarding_quality_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreonboardingQualityFragmentBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported below.
    int id;
    // The order of lookups decides which ID is reported. For example, if
    // preonboarding_quality_info is absent, the height view is found first, then id is set to
    // R.id.preonboarding_quality_info before the break, and that ID is named.
    missingId: {
      id = R.id.preonboarding_height_for_quality_text1;
      View preonboardingHeightForQualityText1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingHeightForQualityText1 == null) {
        break missingId;
      }

      id = R.id.preonboarding_quality_info;
      TextView preonboardingQualityInfo = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingQualityInfo == null) {
        break missingId;
      }

      id = R.id.preonboarding_quality_text1;
      TextView preonboardingQualityText1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingQualityText1 == null) {
        break missingId;
      }

      // The same ID name, preonboarding_sw_info, is looked up by the not-subscriber binding as
      // well; each lookup searches only within its own root.
      id = R.id.preonboarding_sw_info;
      ScrollView preonboardingSwInfo = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingSwInfo == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws a ClassCastException here instead
      // of the missing-view exception.
      return new PreonboardingQualityFragmentBinding((LinearLayout) rootView,
          preonboardingHeightForQualityText1, preonboardingQualityInfo, preonboardingQualityText1,
          preonboardingSwInfo);
    }
    // Converts the stored integer ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
