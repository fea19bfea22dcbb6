/*
 * Gives typed access to the control_panel_list_view layout: a list and an included toolbar under a
 * LinearLayout root. Inflating passes the new root to bind, which can also be used directly. Bind
 * finds the list, then finds the toolbar's root and turns it into a ToolbarBinding. It keeps the
 * nested binding rather than the raw view, and throws with the first id that is not found.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class ControlPanelListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView cpSubViewList;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private, so instances exist only through bind, after the list has been found and the toolbar
   * bound.
   */
  private ControlPanelListViewBinding(@NonNull LinearLayout rootView,
      @NonNull ListView cpSubViewList, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cpSubViewList = cpSubViewList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlPanelListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlPanelListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. The next step adds it only when attachToParent
    // is true, and parent must not be null in that case.
    View root = inflater.inflate(R.layout.control_panel_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlPanelListViewBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.cp_sub_view_list;
      ListView cpSubViewList = ViewBindings.findChildViewById(rootView, id);
      if (cpSubViewList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Kept as a plain View because only the ToolbarBinding made from it is stored.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new ControlPanelListViewBinding((LinearLayout) rootView, cpSubViewList,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
