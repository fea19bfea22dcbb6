/*
 * Wraps the row_contact_phone layout in typed references to its views, so callers can fill a
 * contact row without their own id lookups. Both inflate methods end in bind, and bind also
 * accepts a view inflated elsewhere. bind looks up five required children in a fixed order and
 * builds the object only when all are present. The status area is itself wrapped by
 * ContactStatusBinding, so this binding holds a nested binding rather than a raw view.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowContactPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView NameTextView;

  @NonNull
  public final ContactStatusBinding constraintLayoutContactStatus;

  @NonNull
  public final TextView phoneContactOrganization;

  @NonNull
  public final AppCompatImageView profilePhoneContactImage;

  @NonNull
  public final Guideline rowContactPhoneGuideline;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null.
   */
  private RowContactPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView NameTextView, @NonNull ContactStatusBinding constraintLayoutContactStatus,
      @NonNull TextView phoneContactOrganization,
      @NonNull AppCompatImageView profilePhoneContactImage,
      @NonNull Guideline rowContactPhoneGuideline) {
    this.rootView = rootView;
    this.NameTextView = NameTextView;
    this.constraintLayoutContactStatus = constraintLayoutContactStatus;
    this.phoneContactOrganization = phoneContactOrganization;
    this.profilePhoneContactImage = profilePhoneContactImage;
    this.rowContactPhoneGuideline = rowContactPhoneGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowContactPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached, and the root's XML layout parameters are not
    // converted for any particular parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowContactPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false and added by hand afterwards. Passing
    // parent still lets the inflater build layout parameters suited to it. When attachToParent is
    // true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.row_contact_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowContactPhoneBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      id = R.id.NameTextView;
      TextView NameTextView = ViewBindings.findChildViewById(rootView, id);
      if (NameTextView == null) {
        break missingId;
      }

      id = R.id.constraint_layout_contact_status;
      View constraintLayoutContactStatus = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutContactStatus == null) {
        break missingId;
      }
      // The status view is wrapped right after its lookup, so a missing status view is reported
      // before ContactStatusBinding.bind is ever called.
      ContactStatusBinding binding_constraintLayoutContactStatus = ContactStatusBinding.bind(constraintLayoutContactStatus);

      id = R.id.phone_contact_organization;
      TextView phoneContactOrganization = ViewBindings.findChildViewById(rootView, id);
      if (phoneContactOrganization == null) {
        break missingId;
      }

      id = R.id.profilePhoneContactImage;
      AppCompatImageView profilePhoneContactImage = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoneContactImage == null) {
        break missingId;
      }

      id = R.id.row_contact_phone_guideline;
      Guideline rowContactPhoneGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rowContactPhoneGuideline == null) {
        break missingId;
      }

      // This cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child was found.
      return new RowContactPhoneBinding((ConstraintLayout) rootView, NameTextView,
          binding_constraintLayoutContactStatus, phoneContactOrganization, profilePhoneContactImage,
          rowContactPhoneGuideline);
    }
    // Converts the id of the first missing view into its full resource name. For example, a
    // missing organization view gives a message ending in
    // com.synetia.netpbxmobile:id/phone_contact_organization. Views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
