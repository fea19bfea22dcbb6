/*
 * Binds the views of the preonboarding_notsubscriber_fragment layout to typed fields under a
 * LinearLayout root. Callers either inflate a new view tree or pass an existing one to bind, and
 * both routes end in bind. bind looks up two TextViews and one ScrollView by ID and wraps them
 * with the root. It throws a NullPointerException naming the first of the three IDs it cannot
 * find, so a successfully built binding always holds all of them.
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

public final class PreonboardingNotsubscriberFragmentBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is private and exposed only through getRoot, which returns it
   * narrowed to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView preonboardingNotsubscriberInfo;

  @NonNull
  public final TextView preonboardingNotsubscriberText1;

  @NonNull
  public final ScrollView preonboardingSwInfo;

  private PreonboardingNotsubscriberFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView preonboardingNotsubscriberInfo,
      @NonNull TextView preonboardingNotsubscriberText1, @NonNull ScrollView preonboardingSwInfo) {
    this.rootView = rootView;
    this.preonboardingNotsubscriberInfo = preonboardingNotsubscriberInfo;
    this.preonboardingNotsubscriberText1 = preonboardingNotsubscriberText1;
    this.preonboardingSwInfo = preonboardingSwInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreonboardingNotsubscriberFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a container, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreonboardingNotsubscriberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters.
    // Attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.preonboarding_notsubscriber_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreonboardingNotsubscriberFragmentBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported below.
    int id;
    // Each step stores the ID before its lookup, so when a lookup returns null and breaks out of
    // the block, id still holds the ID of the view that was not found.
    missingId: {
      id = R.id.preonboarding_notsubscriber_info;
      TextView preonboardingNotsubscriberInfo = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingNotsubscriberInfo == null) {
        break missingId;
      }

      id = R.id.preonboarding_notsubscriber_text1;
      TextView preonboardingNotsubscriberText1 = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingNotsubscriberText1 == null) {
        break missingId;
      }

      id = R.id.preonboarding_sw_info;
      ScrollView preonboardingSwInfo = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingSwInfo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a root of any other type fails
      // here with a ClassCastException.
      return new PreonboardingNotsubscriberFragmentBinding((LinearLayout) rootView,
          preonboardingNotsubscriberInfo, preonboardingNotsubscriberText1, preonboardingSwInfo);
    }
    // getResourceName turns the integer ID into its full resource name. For example, if only the
    // ScrollView is absent, the first two lookups pass and the message ends in
    // "id/preonboarding_sw_info".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
