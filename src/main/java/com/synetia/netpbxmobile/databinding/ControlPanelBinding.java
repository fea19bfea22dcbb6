/*
 * Gives typed access to the control_panel layout: a list and an included toolbar under a
 * LinearLayout root. Inflating ends in bind, which can also take a view that was inflated
 * elsewhere. Bind finds the list, then finds the toolbar's root and wraps it with
 * ToolbarBinding.bind. It exposes the toolbar as that nested binding rather than as a view, and
 * throws naming the first id that is missing.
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

public final class ControlPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView controlPanelList;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Only bind calls this, once the list has been found non-null and the toolbar has been wrapped.
   */
  private ControlPanelBinding(@NonNull LinearLayout rootView, @NonNull ListView controlPanelList,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.controlPanelList = controlPanelList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False defers attaching. The root is added below only on request, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.control_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlPanelBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.control_panel_list;
      ListView controlPanelList = ViewBindings.findChildViewById(rootView, id);
      if (controlPanelList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View, since the constructor wants the ToolbarBinding built from it on
      // the next line.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new ControlPanelBinding((LinearLayout) rootView, controlPanelList, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
