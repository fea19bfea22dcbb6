/*
 * Binds a scrollable screen holding two radio buttons, a code entry field, a button and a message
 * text, exposing each as a typed field. inflate builds the view tree and passes it to bind, which
 * looks up every child by id in a fixed order. The holder is built only once all five are found.
 * The first absent child stops the search and raises an exception naming that id.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class ValidationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RadioButton enterCode;

  @NonNull
  public final EditText enterCodeText;

  @NonNull
  public final RadioButton validateNumber;

  @NonNull
  public final Button validationButton;

  @NonNull
  public final TextView validationMessage;

  private ValidationBinding(@NonNull ScrollView rootView, @NonNull RadioButton enterCode,
      @NonNull EditText enterCodeText, @NonNull RadioButton validateNumber,
      @NonNull Button validationButton, @NonNull TextView validationMessage) {
    this.rootView = rootView;
    this.enterCode = enterCode;
    this.enterCodeText = enterCodeText;
    this.validateNumber = validateNumber;
    this.validationButton = validationButton;
    this.validationMessage = validationMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here, and attaching is done separately, so the
    // returned view is the layout root rather than the parent. An attachToParent of true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.validation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValidationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from this block skips the return and falls through to the throw, with id still
    // holding the lookup that failed. For example, if enter_code is found but enter_code_text is
    // not, the message names enter_code_text.
    missingId: {
      id = R.id.enter_code;
      RadioButton enterCode = ViewBindings.findChildViewById(rootView, id);
      if (enterCode == null) {
        break missingId;
      }

      id = R.id.enter_code_text;
      EditText enterCodeText = ViewBindings.findChildViewById(rootView, id);
      if (enterCodeText == null) {
        break missingId;
      }

      id = R.id.validate_number;
      RadioButton validateNumber = ViewBindings.findChildViewById(rootView, id);
      if (validateNumber == null) {
        break missingId;
      }

      id = R.id.validation_button;
      Button validationButton = ViewBindings.findChildViewById(rootView, id);
      if (validationButton == null) {
        break missingId;
      }

      id = R.id.validation_message;
      TextView validationMessage = ViewBindings.findChildViewById(rootView, id);
      if (validationMessage == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a ScrollView throws
      // ClassCastException here.
      return new ValidationBinding((ScrollView) rootView, enterCode, enterCodeText, validateNumber,
          validationButton, validationMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
