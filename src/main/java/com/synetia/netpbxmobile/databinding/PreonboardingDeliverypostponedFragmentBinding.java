/*
 * Binds the preonboarding_deliverypostponed_fragment layout: inflate creates the view tree and
 * hands its root to bind. bind checks three required children, two TextViews and a ScrollView, in
 * that order. The first one absent stops bind with a NullPointerException naming its ID. Otherwise
 * it returns a binding whose public final fields hold the found views and whose getRoot returns
 * the LinearLayout root.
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

public final class PreonboardingDeliverypostponedFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView preonboardingPostponeddeliveryInfo;

  @NonNull
  public final TextView preonboardingPostponeddeliveryText1;

  @NonNull
  public final ScrollView preonboardingSwInfo;

  /**
   * Private, so instances come only from bind, after every argument has been found to be non-null.
   */
  private PreonboardingDeliverypostponedFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView preonboardingPostponeddeliveryInfo,
      @NonNull TextView preonboardingPostponeddeliveryText1,
      @NonNull ScrollView preonboardingSwInfo) {
    this.rootView = rootView;
    this.preonboardingPostponeddeliveryInfo = preonboardingPostponeddeliveryInfo;
    this.preonboardingPostponeddeliveryText1 = preonboardingPostponeddeliveryText1;
    this.preonboardingSwInfo = preonboardingSwInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreonboardingDeliverypostponedFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreonboardingDeliverypostponedFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's own root, which bind needs;
    // the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.preonboarding_deliverypostponed_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreonboardingDeliverypostponedFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below, with id
    // naming that view. For example, a missing preonboarding_postponeddelivery_text1 leaves id at
    // that ID and skips the preonboarding_sw_info search.
    missingId: {
      id = R.id.preonboarding_postponeddelivery_info;
      TextView preonboardingPostponeddeliveryInfo = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingPostponeddeliveryInfo == null) {
        break missingId;
      }

      id = R.id.preonboarding_postponeddelivery_text1;
      TextView preonboardingPostponeddeliveryText1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingPostponeddeliveryText1 == null) {
        break missingId;
      }

      // The same ID name is used in the other preonboarding layouts, but this search is limited to
      // this root.
      id = R.id.preonboarding_sw_info;
      ScrollView preonboardingSwInfo = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingSwInfo == null) {
        break missingId;
      }

      return new PreonboardingDeliverypostponedFragmentBinding((LinearLayout) rootView,
          preonboardingPostponeddeliveryInfo, preonboardingPostponeddeliveryText1,
          preonboardingSwInfo);
    }
    // Turns the ID into its full resource name for the message, for example one ending in
    // id/preonboarding_sw_info.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
