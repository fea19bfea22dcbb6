/*
 * Holds typed references to the logo image and the SMS login button of the start login layout,
 * whose root is a RelativeLayout. Both inflate overloads funnel into bind. bind finds the two
 * children by id and either builds the holder or throws, naming the first id that was absent.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class LoginStartFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageLoginStartLogo;

  @NonNull
  public final AppCompatButton loginLoginUsingPhoneNumberSmsButton;

  private LoginStartFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageLoginStartLogo,
      @NonNull AppCompatButton loginLoginUsingPhoneNumberSmsButton) {
    this.rootView = rootView;
    this.imageLoginStartLogo = imageLoginStartLogo;
    this.loginLoginUsingPhoneNumberSmsButton = loginLoginUsingPhoneNumberSmsButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginStartFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginStartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; passing false keeps the returned view the
    // layout root rather than parent.
    View root = inflater.inflate(R.layout.login_start_fragment, parent, false);
    // Requires a non-null parent when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginStartFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is not found.
    int id;
    missingId: {
      // The logo is checked first, so if both views are absent the message names the logo's id.
      id = R.id.image_login_start_logo;
      ImageView imageLoginStartLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLoginStartLogo == null) {
        break missingId;
      }

      id = R.id.login_login_using_phone_number_sms_button;
      AppCompatButton loginLoginUsingPhoneNumberSmsButton = ViewBindings.findChildViewById(rootView, id);
      if (loginLoginUsingPhoneNumberSmsButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new LoginStartFragmentBinding((RelativeLayout) rootView, imageLoginStartLogo,
          loginLoginUsingPhoneNumberSmsButton);
    }
    // Reports the resource name rather than the raw int so the failing view can be identified from
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
