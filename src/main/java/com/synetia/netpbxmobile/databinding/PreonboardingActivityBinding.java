/*
 * Binds the preonboarding_activity layout, whose LinearLayout root must hold a FrameLayout
 * preonboarding_fragment_container and an AppCompatButton preonboarding_logout_button. inflate
 * builds the tree and calls bind, which checks the two children in that order and throws, naming
 * the first one missing. Otherwise it returns a binding whose final fields expose them.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class PreonboardingActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout preonboardingFragmentContainer;

  @NonNull
  public final AppCompatButton preonboardingLogoutButton;

  private PreonboardingActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout preonboardingFragmentContainer,
      @NonNull AppCompatButton preonboardingLogoutButton) {
    this.rootView = rootView;
    this.preonboardingFragmentContainer = preonboardingFragmentContainer;
    this.preonboardingLogoutButton = preonboardingLogoutButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreonboardingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreonboardingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation; adding the root to it happens
    // next and needs a non-null parent.
    View root = inflater.inflate(R.layout.preonboarding_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreonboardingActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Only the first absent ID is reported: if the container is missing, the logout button is
    // never looked up. Fixing one missing view can therefore reveal another on the next run.
    missingId: {
      id = R.id.preonboarding_fragment_container;
      FrameLayout preonboardingFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingFragmentContainer == null) {
        break missingId;
      }

      id = R.id.preonboarding_logout_button;
      // Declared as AppCompatButton, so a view under this ID that is not an AppCompatButton or a
      // subclass throws ClassCastException on assignment.
      AppCompatButton preonboardingLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (preonboardingLogoutButton == null) {
        break missingId;
      }

      return new PreonboardingActivityBinding((LinearLayout) rootView,
          preonboardingFragmentContainer, preonboardingLogoutButton);
    }
    // Here id holds the value assigned last before the break, which is the ID of the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
