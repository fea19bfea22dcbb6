/*
 * Gives typed access to the row_control_panel_header layout, which has a LinearLayout root and one
 * required text view. inflate creates the view and passes it to bind, which checks for the text
 * view and throws if it is absent.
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

public final class RowControlPanelHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowControlPanelHeaderTextView;

  /**
   * Points to the same object as rootView, because bind casts the root itself instead of looking
   * up a child.
   */
  @NonNull
  public final LinearLayout rowControlPanelHeaderView;

  private RowControlPanelHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView rowControlPanelHeaderTextView,
      @NonNull LinearLayout rowControlPanelHeaderView) {
    this.rootView = rootView;
    this.rowControlPanelHeaderTextView = rowControlPanelHeaderTextView;
    this.rowControlPanelHeaderView = rowControlPanelHeaderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowControlPanelHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the new view stays detached and gets no parent-specific layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowControlPanelHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent by hand, not by the inflater. If attachToParent is true, parent
    // must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.row_control_panel_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowControlPanelHeaderBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      id = R.id.row_control_panel_header_textView;
      TextView rowControlPanelHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (rowControlPanelHeaderTextView == null) {
        break missingId;
      }

      // No lookup is needed because this id is the root's own. A root that is not a LinearLayout
      // fails here with ClassCastException.
      LinearLayout rowControlPanelHeaderView = (LinearLayout) rootView;

      return new RowControlPanelHeaderBinding((LinearLayout) rootView,
          rowControlPanelHeaderTextView, rowControlPanelHeaderView);
    }
    // Only the text view can be missing, so the message always ends in
    // row_control_panel_header_textView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
