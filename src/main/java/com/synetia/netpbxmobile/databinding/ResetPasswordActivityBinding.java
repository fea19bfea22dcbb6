/*
 * Binds the reset_password_activity layout: a RelativeLayout root holding an AppCompatButton, an
 * AutoCompleteTextView, a TextView, a ProgressBar, an EditText and a Spinner. inflate builds the
 * tree and passes it to bind. bind checks all six IDs in a fixed order and throws on the first one
 * that is absent. The returned object only holds the found views and their root; it keeps no other
 * state.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class ResetPasswordActivityBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSignup;

  @NonNull
  public final AutoCompleteTextView inputName;

  @NonNull
  public final TextView linkLogin;

  @NonNull
  public final ProgressBar resetPasswordProgressBar;

  @NonNull
  public final EditText server;

  @NonNull
  public final Spinner spinner;

  private ResetPasswordActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSignup, @NonNull AutoCompleteTextView inputName,
      @NonNull TextView linkLogin, @NonNull ProgressBar resetPasswordProgressBar,
      @NonNull EditText server, @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.btnSignup = btnSignup;
    this.inputName = inputName;
    this.linkLogin = linkLogin;
    this.resetPasswordProgressBar = resetPasswordProgressBar;
    this.server = server;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the check below attaches only when asked, and requires a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.reset_password_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordActivityBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported below.
    int id;
    // The order is btn_signup, input_name, link_login, reset_password_progressBar, server,
    // spinner; only the first missing ID is reported, even if several are absent.
    missingId: {
      id = R.id.btn_signup;
      AppCompatButton btnSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnSignup == null) {
        break missingId;
      }

      id = R.id.input_name;
      AutoCompleteTextView inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.link_login;
      TextView linkLogin = ViewBindings.findChildViewById(rootView, id);
      if (linkLogin == null) {
        break missingId;
      }

      id = R.id.reset_password_progressBar;
      ProgressBar resetPasswordProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordProgressBar == null) {
        break missingId;
      }

      // For example, if both server and spinner are absent, the break happens at this step with id
      // equal to R.id.server, so spinner is never checked and the message names server.
      id = R.id.server;
      EditText server = ViewBindings.findChildViewById(rootView, id);
      if (server == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type fails with a
      // ClassCastException after all six lookups have passed.
      return new ResetPasswordActivityBinding((RelativeLayout) rootView, btnSignup, inputName,
          linkLogin, resetPasswordProgressBar, server, spinner);
    }
    // getResourceName maps the stored ID to its full resource name, which makes the message
    // identify the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
