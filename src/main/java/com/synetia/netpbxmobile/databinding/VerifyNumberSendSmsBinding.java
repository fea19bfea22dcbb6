/*
 * Binds the panel used to send a verification message: two titles, the number text, a failure
 * message, two plain dividers, and an OK/Cancel row made of a container and two button layouts
 * that each hold a text label. bind resolves all eleven children by id under the relative-layout
 * root in a fixed order and constructs the holder only when every one is present. The first absent
 * id ends the search with an exception that names it. VerifyNumberBinding calls bind on this
 * panel's subtree, so lookups here stay within that subtree.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class VerifyNumberSendSmsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is typed only as View, so callers can change its visibility or layout but cannot use
   * widget-specific methods.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View buttonDivider;

  @NonNull
  public final TextView cancelButton;

  /**
   * This is the container around cancelButton. The label and its layout are separate fields, so
   * either can be shown, hidden or given a click listener on its own.
   */
  @NonNull
  public final RelativeLayout cancelButtonLayout;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final RelativeLayout okButtonLayout;

  @NonNull
  public final ConstraintLayout okCancelLayout;

  @NonNull
  public final TextView verifyNumberMainTitle;

  @NonNull
  public final TextView verifyNumberSecondaryTitle;

  @NonNull
  public final TextView verifyNumberToVerify;

  @NonNull
  public final TextView verifySendSmsFailText;

  private VerifyNumberSendSmsBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomDivider, @NonNull View buttonDivider, @NonNull TextView cancelButton,
      @NonNull RelativeLayout cancelButtonLayout, @NonNull TextView okButton,
      @NonNull RelativeLayout okButtonLayout, @NonNull ConstraintLayout okCancelLayout,
      @NonNull TextView verifyNumberMainTitle, @NonNull TextView verifyNumberSecondaryTitle,
      @NonNull TextView verifyNumberToVerify, @NonNull TextView verifySendSmsFailText) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.buttonDivider = buttonDivider;
    this.cancelButton = cancelButton;
    this.cancelButtonLayout = cancelButtonLayout;
    this.okButton = okButton;
    this.okButtonLayout = okButtonLayout;
    this.okCancelLayout = okCancelLayout;
    this.verifyNumberMainTitle = verifyNumberMainTitle;
    this.verifyNumberSecondaryTitle = verifyNumberSecondaryTitle;
    this.verifyNumberToVerify = verifyNumberToVerify;
    this.verifySendSmsFailText = verifySendSmsFailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyNumberSendSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyNumberSendSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and then added by hand, so bind always receives the layout
    // root. An attachToParent of true requires a non-null parent.
    View root = inflater.inflate(R.layout.verify_number_send_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyNumberSendSmsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order listed, and whichever child is missing first leaves its id here for
    // the message. For example, a layout lacking both okButton and ok_cancel_layout reports
    // okButton.
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.buttonDivider;
      View buttonDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonDivider == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelButtonLayout;
      RelativeLayout cancelButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelButtonLayout == null) {
        break missingId;
      }

      id = R.id.okButton;
      TextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.okButtonLayout;
      RelativeLayout okButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (okButtonLayout == null) {
        break missingId;
      }

      // This id is snake_case while its neighbours are camelCase. The field is named
      // okCancelLayout either way, so any rename in the layout must still match this id.
      id = R.id.ok_cancel_layout;
      ConstraintLayout okCancelLayout = ViewBindings.findChildViewById(rootView, id);
      if (okCancelLayout == null) {
        break missingId;
      }

      id = R.id.verify_number_main_title;
      TextView verifyNumberMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (verifyNumberMainTitle == null) {
        break missingId;
      }

      id = R.id.verify_number_secondary_title;
      TextView verifyNumberSecondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (verifyNumberSecondaryTitle == null) {
        break missingId;
      }

      id = R.id.verify_number_to_verify;
      TextView verifyNumberToVerify = ViewBindings.findChildViewById(rootView, id);
      if (verifyNumberToVerify == null) {
        break missingId;
      }

      id = R.id.verify_send_sms_fail_text;
      TextView verifySendSmsFailText = ViewBindings.findChildViewById(rootView, id);
      if (verifySendSmsFailText == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a RelativeLayout throws
      // ClassCastException here, after all the child lookups have succeeded.
      return new VerifyNumberSendSmsBinding((RelativeLayout) rootView, bottomDivider, buttonDivider,
          cancelButton, cancelButtonLayout, okButton, okButtonLayout, okCancelLayout,
          verifyNumberMainTitle, verifyNumberSecondaryTitle, verifyNumberToVerify,
          verifySendSmsFailText);
    }
    // getResourceName returns the failed id's full resource name, with package, type and entry, so
    // the message identifies the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
