/*
 * Binds the reset_password layout: two TextViews and two EditTexts under a RelativeLayout root.
 * Callers either inflate the layout, optionally attaching it to a parent, or bind a tree that
 * already exists, and both routes go through bind. bind throws a NullPointerException naming the
 * first of the four IDs it cannot find.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class ResetPasswordBinding implements ViewBinding {
  /**
   * Private root of the bound tree, exposed through getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView labelEmail;

  @NonNull
  public final TextView labelServer;

  @NonNull
  public final EditText resetPasswordEmailEntry;

  @NonNull
  public final EditText resetPasswordServerEntry;

  private ResetPasswordBinding(@NonNull RelativeLayout rootView, @NonNull TextView labelEmail,
      @NonNull TextView labelServer, @NonNull EditText resetPasswordEmailEntry,
      @NonNull EditText resetPasswordServerEntry) {
    this.rootView = rootView;
    this.labelEmail = labelEmail;
    this.labelServer = labelServer;
    this.resetPasswordEmailEntry = resetPasswordEmailEntry;
    this.resetPasswordServerEntry = resetPasswordServerEntry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is created detached and with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled by hand below; passing true with a null parent is outside what this
    // method supports.
    View root = inflater.inflate(R.layout.reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported below.
    int id;
    // The labels are checked before the entry fields, so a layout missing both label_email and
    // reset_password_email_entry reports label_email.
    missingId: {
      id = R.id.label_email;
      TextView labelEmail = ViewBindings.findChildViewById(rootView, id);
      if (labelEmail == null) {
        break missingId;
      }

      id = R.id.label_server;
      TextView labelServer = ViewBindings.findChildViewById(rootView, id);
      if (labelServer == null) {
        break missingId;
      }

      id = R.id.reset_password_email_entry;
      EditText resetPasswordEmailEntry = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordEmailEntry == null) {
        break missingId;
      }

      // Last lookup; if only this EditText is absent, the three earlier checks pass and the
      // message names reset_password_server_entry.
      id = R.id.reset_password_server_entry;
      EditText resetPasswordServerEntry = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordServerEntry == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws a ClassCastException.
      return new ResetPasswordBinding((RelativeLayout) rootView, labelEmail, labelServer,
          resetPasswordEmailEntry, resetPasswordServerEntry);
    }
    // The numeric ID held in id at the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
