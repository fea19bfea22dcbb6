/*
 * Wraps a layout whose root is itself a single checked text view, giving typed access to it.
 * Either inflate overload creates the view and hands it to bind, which casts the root and builds
 * the holder. The one public field and getRoot return the same object.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.viewbinding.ViewBinding;

import com.synetia.netpbxmobile.R;

public final class TemporaryDisplayNumberSelectDialogSinglechoiceBinding implements ViewBinding {
  @NonNull
  private final AppCompatCheckedTextView rootView;

  @NonNull
  public final AppCompatCheckedTextView temporaryDisplayNumberSelectDialogText;

  private TemporaryDisplayNumberSelectDialogSinglechoiceBinding(
      @NonNull AppCompatCheckedTextView rootView,
      @NonNull AppCompatCheckedTextView temporaryDisplayNumberSelectDialogText) {
    this.rootView = rootView;
    this.temporaryDisplayNumberSelectDialogText = temporaryDisplayNumberSelectDialogText;
  }

  @Override
  @NonNull
  public AppCompatCheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TemporaryDisplayNumberSelectDialogSinglechoiceBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the view detached, and the root's layout attributes get no
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemporaryDisplayNumberSelectDialogSinglechoiceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new view rather than the parent, while a given
    // parent still supplies layout parameters. A non-null parent is required whenever
    // attachToParent is true, because it is added to below.
    View root = inflater.inflate(R.layout.temporary_display_number_select_dialog_singlechoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemporaryDisplayNumberSelectDialogSinglechoiceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AppCompatCheckedTextView temporaryDisplayNumberSelectDialogText = (AppCompatCheckedTextView) rootView;

    return new TemporaryDisplayNumberSelectDialogSinglechoiceBinding((AppCompatCheckedTextView) rootView,
        temporaryDisplayNumberSelectDialogText);
  }
}
