/*
 * Holds typed references to the views of the SMS code login layout, so callers reach them without
 * repeated id lookups. Both inflate overloads end in bind, and bind can also be called on a view
 * already inflated from that layout. bind resolves each required child id in turn. It then either
 * builds the holder with the root cast to ScrollView or throws, naming the first id it could not
 * find. Every field is final and set once in the private constructor, so a holder does not change
 * after bind returns.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class LoginSmsCodeFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView loginPhoneNumberShow;

  @NonNull
  public final TextView loginPhoneNumberWaiting;

  @NonNull
  public final TextView loginResendSmsCodeView;

  @NonNull
  public final EditText loginSmsCode;

  @NonNull
  public final TextView loginSmsCodeTimer;

  @NonNull
  public final AppCompatButton loginWrongNumber;

  @NonNull
  public final RelativeLayout resendCodeLayout;

  private LoginSmsCodeFragmentBinding(@NonNull ScrollView rootView,
      @NonNull TextView loginPhoneNumberShow, @NonNull TextView loginPhoneNumberWaiting,
      @NonNull TextView loginResendSmsCodeView, @NonNull EditText loginSmsCode,
      @NonNull TextView loginSmsCodeTimer, @NonNull AppCompatButton loginWrongNumber,
      @NonNull RelativeLayout resendCodeLayout) {
    this.rootView = rootView;
    this.loginPhoneNumberShow = loginPhoneNumberShow;
    this.loginPhoneNumberWaiting = loginPhoneNumberWaiting;
    this.loginResendSmsCodeView = loginResendSmsCodeView;
    this.loginSmsCode = loginSmsCode;
    this.loginSmsCodeTimer = loginSmsCodeTimer;
    this.loginWrongNumber = loginWrongNumber;
    this.resendCodeLayout = resendCodeLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSmsCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSmsCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout parameters from parent
    // while still returning the layout root, not parent, which is what bind needs.
    View root = inflater.inflate(R.layout.login_sms_code_fragment, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSmsCodeFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is not found.
    int id;
    missingId: {
      // Each lookup searches the descendants of rootView; id is assigned before the lookup so that
      // a break leaves it holding the id that failed.
      id = R.id.login_phone_number_show;
      TextView loginPhoneNumberShow = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneNumberShow == null) {
        break missingId;
      }

      id = R.id.login_phone_number_waiting;
      TextView loginPhoneNumberWaiting = ViewBindings.findChildViewById(rootView, id);
      if (loginPhoneNumberWaiting == null) {
        break missingId;
      }

      id = R.id.login_resend_sms_code_view;
      TextView loginResendSmsCodeView = ViewBindings.findChildViewById(rootView, id);
      if (loginResendSmsCodeView == null) {
        break missingId;
      }

      id = R.id.login_sms_code;
      EditText loginSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (loginSmsCode == null) {
        break missingId;
      }

      id = R.id.login_sms_code_timer;
      TextView loginSmsCodeTimer = ViewBindings.findChildViewById(rootView, id);
      if (loginSmsCodeTimer == null) {
        break missingId;
      }

      id = R.id.login_wrong_number;
      AppCompatButton loginWrongNumber = ViewBindings.findChildViewById(rootView, id);
      if (loginWrongNumber == null) {
        break missingId;
      }

      id = R.id.resend_code_layout;
      RelativeLayout resendCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ScrollView, for example when
      // bind is handed a view from another layout.
      return new LoginSmsCodeFragmentBinding((ScrollView) rootView, loginPhoneNumberShow,
          loginPhoneNumberWaiting, loginResendSmsCodeView, loginSmsCode, loginSmsCodeTimer,
          loginWrongNumber, resendCodeLayout);
    }
    // Converts the failing int id into its resource name for the message, of the form
    // package:id/login_sms_code_timer when the timer view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
