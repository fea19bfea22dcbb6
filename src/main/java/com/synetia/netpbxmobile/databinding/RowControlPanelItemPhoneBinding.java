/*
 * Gives typed access to the row_control_panel_item_phone layout, a ConstraintLayout row with a
 * title, three status texts and three image views. The status texts and images are labelled group,
 * personal and portal. Callers inflate the row or pass an existing view to bind. bind checks six
 * children one by one and fails on the first absent one. The seventh field is the root itself, so
 * the object is built only when all six lookups succeed.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowControlPanelItemPhoneBinding implements ViewBinding {
  /**
   * Root of the row. The same object is also exposed as rowControlPanelItemView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Group, personal and portal each have an image field and a matching status text field. All six
   * are looked up separately.
   */
  @NonNull
  public final ImageView rowControlPanelGroupImageView;

  @NonNull
  public final TextView rowControlPanelItemPhoneStatusGroup;

  @NonNull
  public final TextView rowControlPanelItemPhoneStatusPersonal;

  @NonNull
  public final TextView rowControlPanelItemPhoneStatusPortal;

  @NonNull
  public final TextView rowControlPanelItemPhoneTitle;

  /**
   * Public alias of the root. bind fills it by casting rootView, not by searching.
   */
  @NonNull
  public final ConstraintLayout rowControlPanelItemView;

  @NonNull
  public final ImageView rowControlPanelPersonalImageView;

  @NonNull
  public final ImageView rowControlPanelPortalImageView;

  /**
   * Private; bind supplies every argument after its null checks.
   */
  private RowControlPanelItemPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView rowControlPanelGroupImageView,
      @NonNull TextView rowControlPanelItemPhoneStatusGroup,
      @NonNull TextView rowControlPanelItemPhoneStatusPersonal,
      @NonNull TextView rowControlPanelItemPhoneStatusPortal,
      @NonNull TextView rowControlPanelItemPhoneTitle,
      @NonNull ConstraintLayout rowControlPanelItemView,
      @NonNull ImageView rowControlPanelPersonalImageView,
      @NonNull ImageView rowControlPanelPortalImageView) {
    this.rootView = rootView;
    this.rowControlPanelGroupImageView = rowControlPanelGroupImageView;
    this.rowControlPanelItemPhoneStatusGroup = rowControlPanelItemPhoneStatusGroup;
    this.rowControlPanelItemPhoneStatusPersonal = rowControlPanelItemPhoneStatusPersonal;
    this.rowControlPanelItemPhoneStatusPortal = rowControlPanelItemPhoneStatusPortal;
    this.rowControlPanelItemPhoneTitle = rowControlPanelItemPhoneTitle;
    this.rowControlPanelItemView = rowControlPanelItemView;
    this.rowControlPanelPersonalImageView = rowControlPanelPersonalImageView;
    this.rowControlPanelPortalImageView = rowControlPanelPortalImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowControlPanelItemPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is left detached and gets no parent-specific layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowControlPanelItemPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the row by hand when asked. parent must be non-null if
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.row_control_panel_item_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowControlPanelItemPhoneBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      // Lookups run in this order: group image, group, personal and portal statuses, title,
      // personal image, portal image. For example, if the personal status and the portal image are
      // both missing, the message names row_control_panel_item_phone_status_personal, because that
      // check comes first.
      id = R.id.row_control_panel_group_image_view;
      ImageView rowControlPanelGroupImageView = ViewBindings.findChildViewById(rootView, id);
      if (rowControlPanelGroupImageView == null) {
        break missingId;
      }

      id = R.id.row_control_panel_item_phone_status_group;
      TextView rowControlPanelItemPhoneStatusGroup = ViewBindings.findChildViewById(rootView, id);
      if (rowControlPanelItemPhoneStatusGroup == null) {
        break missingId;
      }

      id = R.id.row_control_panel_item_phone_status_personal;
      TextView rowControlPanelItemPhoneStatusPersonal = ViewBindings.findChildViewById(rootView, id);
      if (rowControlPanelItemPhoneStatusPersonal == null) {
        break missingId;
      }

      id = R.id.row_control_panel_item_phone_status_portal;
      TextView rowControlPanelItemPhoneStatusPortal = ViewBindings.findChildViewById(rootView, id);
      if (rowControlPanelItemPhoneStatusPortal == null) {
        break missingId;
      }

      id = R.id.row_control_panel_item_phone_title;
      TextView rowControlPanelItemPhoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowControlPanelItemPhoneTitle == null) {
        break missingId;
      }

      // The root's own view needs no lookup, so it cannot trigger the missing-view error. A root
      // that is not a ConstraintLayout throws ClassCastException here instead.
      ConstraintLayout rowControlPanelItemView = (ConstraintLayout) rootView;

      id = R.id.row_control_panel_personal_image_view;
      ImageView rowControlPanelPersonalImageView = ViewBindings.findChildViewById(rootView, id);
      if (rowControlPanelPersonalImageView == null) {
        break missingId;
      }

      id = R.id.row_control_panel_portal_image_view;
      ImageView rowControlPanelPortalImageView = ViewBindings.findChildViewById(rootView, id);
      if (rowControlPanelPortalImageView == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null views.
      return new RowControlPanelItemPhoneBinding((ConstraintLayout) rootView,
          rowControlPanelGroupImageView, rowControlPanelItemPhoneStatusGroup,
          rowControlPanelItemPhoneStatusPersonal, rowControlPanelItemPhoneStatusPortal,
          rowControlPanelItemPhoneTitle, rowControlPanelItemView, rowControlPanelPersonalImageView,
          rowControlPanelPortalImageView);
    }
    // Builds the message from the full resource name of the id that failed, in the form
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
