/*
 * Gives typed access to the row_detailed_contact_child_claim layout: a ConstraintLayout row
 * holding a Material switch and a text view. inflate creates the row and calls bind, which
 * requires both children and throws for the first one it cannot find.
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

public final class RowDetailedContactChildClaimBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A SwitchMaterial from the Material Components library. The lookup returns it typed as a
   * SwitchMaterial without a separate cast.
   */
  @NonNull
  public final SwitchMaterial switchClaimType;

  @NonNull
  public final TextView textviewClaimType;

  private RowDetailedContactChildClaimBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial switchClaimType, @NonNull TextView textviewClaimType) {
    this.rootView = rootView;
    this.switchClaimType = switchClaimType;
    this.textviewClaimType = textviewClaimType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDetailedContactChildClaimBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDetailedContactChildClaimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by addView afterwards. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.row_detailed_contact_child_claim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDetailedContactChildClaimBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      // The switch is checked before the text. If both are missing, only switch_claim_type is
      // named.
      id = R.id.switch_claim_type;
      SwitchMaterial switchClaimType = ViewBindings.findChildViewById(rootView, id);
      if (switchClaimType == null) {
        break missingId;
      }

      id = R.id.textview_claim_type;
      TextView textviewClaimType = ViewBindings.findChildViewById(rootView, id);
      if (textviewClaimType == null) {
        break missingId;
      }

      // A non-ConstraintLayout root fails this cast with ClassCastException.
      return new RowDetailedContactChildClaimBinding((ConstraintLayout) rootView, switchClaimType,
          textviewClaimType);
    }
    // Reports the full resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
