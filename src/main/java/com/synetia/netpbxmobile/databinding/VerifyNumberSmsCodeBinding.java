/*
 * Binds the panel for entering a received verification code: a title, an editable code field, a
 * failure text, a cancel label, a divider and a no-message layout, all under a relative-layout
 * root. bind looks up the six children by id in order and builds the holder only once each is
 * found. Otherwise it throws an exception naming the first missing id. VerifyNumberBinding also
 * reaches this bind by passing in its second nested subtree.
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

public final class VerifyNumberSmsCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This shares its id with the divider in VerifyNumberSendSmsBinding. Lookups are scoped to this
   * root, so each panel gets its own view.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView codeCancelButton;

  /**
   * Only the container is exposed, and its children have no fields in this binding.
   */
  @NonNull
  public final RelativeLayout noSmsLayout;

  @NonNull
  public final TextView verifyNumberMainTitle;

  /**
   * This is the only editable view in this panel. Its type is EditText, so the entered code is
   * read through getText.
   */
  @NonNull
  public final EditText verifySmsCode;

  @NonNull
  public final TextView verifySmsCodeFailText;

  private VerifyNumberSmsCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomDivider, @NonNull TextView codeCancelButton,
      @NonNull RelativeLayout noSmsLayout, @NonNull TextView verifyNumberMainTitle,
      @NonNull EditText verifySmsCode, @NonNull TextView verifySmsCodeFailText) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.codeCancelButton = codeCancelButton;
    this.noSmsLayout = noSmsLayout;
    this.verifyNumberMainTitle = verifyNumberMainTitle;
    this.verifySmsCode = verifySmsCode;
    this.verifySmsCodeFailText = verifySmsCodeFailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyNumberSmsCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyNumberSmsCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout root because attachment is done by hand. An attachToParent
    // of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.verify_number_sms_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyNumberSmsCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves the block with id set to the failed lookup. For example, a tree missing
    // no_sms_layout yields a message naming no_sms_layout, after bottomDivider and
    // codeCancelButton were found.
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.codeCancelButton;
      TextView codeCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (codeCancelButton == null) {
        break missingId;
      }

      id = R.id.no_sms_layout;
      RelativeLayout noSmsLayout = ViewBindings.findChildViewById(rootView, id);
      if (noSmsLayout == null) {
        break missingId;
      }

      id = R.id.verify_number_main_title;
      TextView verifyNumberMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (verifyNumberMainTitle == null) {
        break missingId;
      }

      id = R.id.verify_sms_code;
      EditText verifySmsCode = ViewBindings.findChildViewById(rootView, id);
      if (verifySmsCode == null) {
        break missingId;
      }

      id = R.id.verify_sms_code_fail_text;
      TextView verifySmsCodeFailText = ViewBindings.findChildViewById(rootView, id);
      if (verifySmsCodeFailText == null) {
        break missingId;
      }

      return new VerifyNumberSmsCodeBinding((RelativeLayout) rootView, bottomDivider,
          codeCancelButton, noSmsLayout, verifyNumberMainTitle, verifySmsCode,
          verifySmsCodeFailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
