/*
 * Wraps a nav_view layout whose root is itself the NavigationView, so there are no child lookups.
 * bind only checks for null and casts, and navView and getRoot return the same object; inflate
 * feeds bind the inflated root.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synetia.netpbxmobile.R;
import com.google.android.material.navigation.NavigationView;

public final class NavViewBinding implements ViewBinding {
  @NonNull
  private final NavigationView rootView;

  @NonNull
  public final NavigationView navView;

  private NavViewBinding(@NonNull NavigationView rootView, @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.navView = navView;
  }

  @Override
  @NonNull
  public NavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static NavViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.nav_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavViewBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave navView null, so a null root is rejected up front with
    // the argument name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    NavigationView navView = (NavigationView) rootView;
    return new NavViewBinding((NavigationView) rootView, navView);
  }
}
