/*
 * Gives typed access to the row_control_panel_item layout: a LinearLayout root with a required
 * status text and a required title text. inflate creates the row and calls bind, which checks the
 * status first, then the title. bind returns a binding only when both are present.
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

public final class RowControlPanelItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowControlPanelItemStatus;

  @NonNull
  public final TextView rowControlPanelItemTitle;

  /**
   * Same object as rootView. bind takes it from the root rather than searching for it.
   */
  @NonNull
  public final LinearLayout rowControlPanelItemView;

  private RowControlPanelItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView rowControlPanelItemStatus, @NonNull TextView rowControlPanelItemTitle,
      @NonNull LinearLayout rowControlPanelItemView) {
    this.rootView = rootView;
    this.rowControlPanelItemStatus = rowControlPanelItemStatus;
    this.rowControlPanelItemTitle = rowControlPanelItemTitle;
    this.rowControlPanelItemView = rowControlPanelItemView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowControlPanelItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the parent is null and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowControlPanelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by calling addView afterwards. A true flag with a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.row_control_panel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowControlPanelItemBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      // The status is checked before the title. If both are absent, the message names
      // row_control_panel_item_status only.
      id = R.id.row_control_panel_item_status;
      TextView rowControlPanelItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (rowControlPanelItemStatus == null) {
        break missingId;
      }

      id = R.id.row_control_panel_item_title;
      TextView rowControlPanelItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowControlPanelItemTitle == null) {
        break missingId;
      }

      // The root stands in for this view without a lookup. A non-LinearLayout root throws
      // ClassCastException here.
      LinearLayout rowControlPanelItemView = (LinearLayout) rootView;

      return new RowControlPanelItemBinding((LinearLayout) rootView, rowControlPanelItemStatus,
          rowControlPanelItemTitle, rowControlPanelItemView);
    }
    // The message carries the full resource name, such as
    // com.synetia.netpbxmobile:id/row_control_panel_item_title when only the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
