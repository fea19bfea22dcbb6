/*
 * Gives typed access to the row_detailed_contact_child_group_history layout, a ConstraintLayout
 * row with a guideline and two text views. inflate turns the layout into a view and passes it to
 * bind. bind requires the guideline, then the main text, then the type text, and stops at the
 * first one missing. The binding is built only after all three lookups succeed, and its final
 * fields are never reassigned.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowDetailedContactChildGroupHistoryBinding implements ViewBinding {
  /**
   * Root of the row, handed back by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A required layout helper. Its absence raises the same missing-view error as a text view would.
   */
  @NonNull
  public final Guideline guidelineDetailedContactChildGroupHistory;

  @NonNull
  public final TextView textDetailedContactChildGroupHistory;

  @NonNull
  public final TextView textDetailedContactChildGroupHistoryType;

  /**
   * Private; bind is the only caller and has already checked every argument.
   */
  private RowDetailedContactChildGroupHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineDetailedContactChildGroupHistory,
      @NonNull TextView textDetailedContactChildGroupHistory,
      @NonNull TextView textDetailedContactChildGroupHistoryType) {
    this.rootView = rootView;
    this.guidelineDetailedContactChildGroupHistory = guidelineDetailedContactChildGroupHistory;
    this.textDetailedContactChildGroupHistory = textDetailedContactChildGroupHistory;
    this.textDetailedContactChildGroupHistoryType = textDetailedContactChildGroupHistoryType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDetailedContactChildGroupHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the row stays unattached and its root layout parameters are not adapted
    // to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDetailedContactChildGroupHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, then calls addView when attachToParent is true. Passing
    // null with true throws NullPointerException.
    View root = inflater.inflate(R.layout.row_detailed_contact_child_group_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDetailedContactChildGroupHistoryBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      // The guideline is checked first. For example, if it and the type text are both absent, the
      // message names guideline_detailed_contact_child_group_history.
      id = R.id.guideline_detailed_contact_child_group_history;
      Guideline guidelineDetailedContactChildGroupHistory = ViewBindings.findChildViewById(rootView, id);
      if (guidelineDetailedContactChildGroupHistory == null) {
        break missingId;
      }

      id = R.id.text_detailed_contact_child_group_history;
      TextView textDetailedContactChildGroupHistory = ViewBindings.findChildViewById(rootView, id);
      if (textDetailedContactChildGroupHistory == null) {
        break missingId;
      }

      id = R.id.text_detailed_contact_child_group_history_type;
      TextView textDetailedContactChildGroupHistoryType = ViewBindings.findChildViewById(rootView, id);
      if (textDetailedContactChildGroupHistoryType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new RowDetailedContactChildGroupHistoryBinding((ConstraintLayout) rootView,
          guidelineDetailedContactChildGroupHistory, textDetailedContactChildGroupHistory,
          textDetailedContactChildGroupHistoryType);
    }
    // Looks up the full resource name of the failed id, such as
    // com.synetia.netpbxmobile:id/text_detailed_contact_child_group_history_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
