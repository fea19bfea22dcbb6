/*
 * Gives typed access to the row_detailed_contact_child_handled layout: a ConstraintLayout row with
 * a Material switch and a text label. Callers either inflate the row or bind an existing view.
 * bind requires both children and throws NullPointerException naming the first one that is absent.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class RowDetailedContactChildHandledBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * SwitchMaterial from the Material Components library, returned already typed by the lookup.
   */
  @NonNull
  public final SwitchMaterial switchDetailedContactChildHandled;

  @NonNull
  public final TextView textviewDetailedContactChildHandled;

  private RowDetailedContactChildHandledBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial switchDetailedContactChildHandled,
      @NonNull TextView textviewDetailedContactChildHandled) {
    // Each field is assigned once here. After this, the binding only hands out these references.
    this.rootView = rootView;
    this.switchDetailedContactChildHandled = switchDetailedContactChildHandled;
    this.textviewDetailedContactChildHandled = textviewDetailedContactChildHandled;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDetailedContactChildHandledBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent keeps the new row detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDetailedContactChildHandledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is added to parent by addView rather than by the inflater. attachToParent set to
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.row_detailed_contact_child_handled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDetailedContactChildHandledBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      // The switch is checked before the text. If both are missing, the error names
      // switch_detailed_contact_child_handled.
      id = R.id.switch_detailed_contact_child_handled;
      SwitchMaterial switchDetailedContactChildHandled = ViewBindings.findChildViewById(rootView, id);
      if (switchDetailedContactChildHandled == null) {
        break missingId;
      }

      id = R.id.textview_detailed_contact_child_handled;
      TextView textviewDetailedContactChildHandled = ViewBindings.findChildViewById(rootView, id);
      if (textviewDetailedContactChildHandled == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new RowDetailedContactChildHandledBinding((ConstraintLayout) rootView,
          switchDetailedContactChildHandled, textviewDetailedContactChildHandled);
    }
    // Converts the failed id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
