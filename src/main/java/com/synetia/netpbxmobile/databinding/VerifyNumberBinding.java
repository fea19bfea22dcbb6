/*
 * Binds a card that contains two nested layouts, one for sending the text message and one for
 * entering the received code, each wrapped in its own binding. bind finds each nested root by id
 * under the card and passes it to that nested binding's bind. The finished holder gives typed
 * access down both subtrees.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class VerifyNumberBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final VerifyNumberSendSmsBinding verifySendSmsView;

  @NonNull
  public final VerifyNumberSmsCodeBinding verifySmsCodeView;

  private VerifyNumberBinding(@NonNull CardView rootView,
      @NonNull VerifyNumberSendSmsBinding verifySendSmsView,
      @NonNull VerifyNumberSmsCodeBinding verifySmsCodeView) {
    this.rootView = rootView;
    this.verifySendSmsView = verifySendSmsView;
    this.verifySmsCodeView = verifySmsCodeView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.verify_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyNumberBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.verify_send_sms_view;
      View verifySendSmsView = ViewBindings.findChildViewById(rootView, id);
      if (verifySendSmsView == null) {
        break missingId;
      }
      // The nested bind searches only inside this subtree and throws its own exception naming the
      // inner missing id. That exception propagates out before the second subtree is looked up.
      VerifyNumberSendSmsBinding binding_verifySendSmsView = VerifyNumberSendSmsBinding.bind(verifySendSmsView);

      // Both nested layouts use the ids bottomDivider and verify_number_main_title. Each nested
      // bind is scoped to its own root, so the two lookups do not collide.
      id = R.id.verify_sms_code_view;
      View verifySmsCodeView = ViewBindings.findChildViewById(rootView, id);
      if (verifySmsCodeView == null) {
        break missingId;
      }
      VerifyNumberSmsCodeBinding binding_verifySmsCodeView = VerifyNumberSmsCodeBinding.bind(verifySmsCodeView);

      return new VerifyNumberBinding((CardView) rootView, binding_verifySendSmsView,
          binding_verifySmsCodeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
