/*
 * Binds the preonboarding_active_fragment layout: inflate creates the tree and passes its root to
 * bind. bind looks up four required children by ID in a fixed order and throws on the first one
 * that is absent. On success, the root and the four children are held in final fields that callers
 * read directly, and getRoot returns the LinearLayout root.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class PreonboardingActiveFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView preonboardingActiveInfo;

  @NonNull
  public final TextView preonboardingActiveText1;

  @NonNull
  public final Button preonboardingFinishButton;

  @NonNull
  public final ScrollView preonboardingSwInfo;

  /**
   * Private, so bind is the only way to build one; it expects every argument to have been checked
   * for null already.
   */
  private PreonboardingActiveFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView preonboardingActiveInfo, @NonNull TextView preonboardingActiveText1,
      @NonNull Button preonboardingFinishButton, @NonNull ScrollView preonboardingSwInfo) {
    this.rootView = rootView;
    this.preonboardingActiveInfo = preonboardingActiveInfo;
    this.preonboardingActiveText1 = preonboardingActiveText1;
    this.preonboardingFinishButton = preonboardingFinishButton;
    this.preonboardingSwInfo = preonboardingSwInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreonboardingActiveFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreonboardingActiveFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent sizes the root's layout parameters without the root being attached;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.preonboarding_active_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreonboardingActiveFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and lands on the error path, with id still
    // set to the lookup that failed. For example, if only preonboarding_finish_button is absent,
    // the first two lookups succeed and id is set to that button's ID. The third check then
    // breaks, the message names it, and preonboarding_sw_info is never searched.
    missingId: {
      id = R.id.preonboarding_active_info;
      TextView preonboardingActiveInfo = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingActiveInfo == null) {
        break missingId;
      }

      id = R.id.preonboarding_active_text1;
      TextView preonboardingActiveText1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingActiveText1 == null) {
        break missingId;
      }

      id = R.id.preonboarding_finish_button;
      // The found view is cast to Button on assignment, so a view of an unrelated class under this
      // ID throws ClassCastException here instead of breaking out.
      Button preonboardingFinishButton = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingFinishButton == null) {
        break missingId;
      }

      id = R.id.preonboarding_sw_info;
      ScrollView preonboardingSwInfo = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingSwInfo == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new PreonboardingActiveFragmentBinding((LinearLayout) rootView,
          preonboardingActiveInfo, preonboardingActiveText1, preonboardingFinishButton,
          preonboardingSwInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
