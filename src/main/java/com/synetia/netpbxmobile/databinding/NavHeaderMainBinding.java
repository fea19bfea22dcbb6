/*
 * Binds the nav_header_main layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which checks for the one required child and wraps it together with the root. The
 * root also serves as the drawerHeader field, so getRoot and drawerHeader return the same
 * LinearLayout.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout drawerHeader;

  @NonNull
  public final TextView loggedInAs;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout drawerHeader, @NonNull TextView loggedInAs) {
    this.rootView = rootView;
    this.drawerHeader = drawerHeader;
    this.loggedInAs = loggedInAs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the layout's own root, which bind needs. A non-null
    // parent still supplies layout parameters, and attaching is done as a separate step.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // The root view itself is the drawer header.
    LinearLayout drawerHeader2 = (LinearLayout) rootView;

    // The cast above throws ClassCastException if the root is not a LinearLayout; the search here
    // looks only below the root.
    int id = R.id.loggedInAs;
    TextView loggedInAs = ViewBindings.findChildViewById(rootView, id);
    // A missing child fails at once with its full resource name, ending in id/loggedInAs, instead
    // of leaving a null field.
    if (loggedInAs == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(id)));
    }

    return new NavHeaderMainBinding((LinearLayout) rootView, drawerHeader2, loggedInAs);
  }
}
