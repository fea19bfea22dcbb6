/*
 * Binds the row_contact_membership_item layout under a ConstraintLayout root. The layout holds a
 * MaterialCheckBox, two TextViews and a nested contact-status section exposed as a
 * ContactStatusBinding. bind looks up views in order and builds the nested binding as soon as its
 * container view is found, before the two TextViews are checked. A missing ID at any step ends the
 * lookup with a NullPointerException that names that ID.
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
import com.google.android.material.checkbox.MaterialCheckBox;

public final class RowContactMembershipItemBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox checkboxContactMembership;

  /**
   * Nested binding created by ContactStatusBinding.bind from the view at
   * R.id.constraint_layout_contact_status.
   */
  @NonNull
  public final ContactStatusBinding constraintLayoutContactStatus;

  @NonNull
  public final TextView textContactMembershipName;

  @NonNull
  public final TextView textContactMembershipStatus;

  private RowContactMembershipItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox checkboxContactMembership,
      @NonNull ContactStatusBinding constraintLayoutContactStatus,
      @NonNull TextView textContactMembershipName,
      @NonNull TextView textContactMembershipStatus) {
    this.rootView = rootView;
    this.checkboxContactMembership = checkboxContactMembership;
    this.constraintLayoutContactStatus = constraintLayoutContactStatus;
    this.textContactMembershipName = textContactMembershipName;
    this.textContactMembershipStatus = textContactMembershipStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowContactMembershipItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowContactMembershipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the check below does so only on request, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_contact_membership_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowContactMembershipItemBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported below.
    int id;
    // The checkbox is looked up first; if it is absent, nothing else is looked up and the
    // checkbox's ID is reported.
    missingId: {
      id = R.id.checkbox_contact_membership;
      MaterialCheckBox checkboxContactMembership = ViewBindings.findChildViewById(rootView, id);
      if (checkboxContactMembership == null) {
        break missingId;
      }

      id = R.id.constraint_layout_contact_status;
      // Kept as a plain View; building typed access to its contents is left to
      // ContactStatusBinding.bind.
      View constraintLayoutContactStatus = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutContactStatus == null) {
        break missingId;
      }
      // This runs before the name and status TextViews are looked up, so an exception raised
      // inside ContactStatusBinding.bind surfaces first even when those later views are also
      // absent.
      ContactStatusBinding binding_constraintLayoutContactStatus = ContactStatusBinding.bind(constraintLayoutContactStatus);

      // If this lookup fails, the nested binding built above is dropped and the message names
      // text_contact_membership_name.
      id = R.id.text_contact_membership_name;
      TextView textContactMembershipName = ViewBindings.findChildViewById(rootView, id);
      if (textContactMembershipName == null) {
        break missingId;
      }

      id = R.id.text_contact_membership_status;
      TextView textContactMembershipStatus = ViewBindings.findChildViewById(rootView, id);
      if (textContactMembershipStatus == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws a ClassCastException
      // after all lookups have passed.
      return new RowContactMembershipItemBinding((ConstraintLayout) rootView,
          checkboxContactMembership, binding_constraintLayoutContactStatus,
          textContactMembershipName, textContactMembershipStatus);
    }
    // Turns the ID stored at the failing step into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
