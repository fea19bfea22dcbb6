/*
 * Wraps the progress_bar layout, whose root view is itself a MaterialProgressBar. There are no
 * child lookups: bind checks for null and casts the root, and inflate builds the view and passes
 * it to bind.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synetia.netpbxmobile.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ProgressBarBinding implements ViewBinding {
  @NonNull
  private final MaterialProgressBar rootView;

  /**
   * Refers to the same object as rootView, exposed publicly under its own name.
   */
  @NonNull
  public final MaterialProgressBar progressBar;

  private ProgressBarBinding(@NonNull MaterialProgressBar rootView,
      @NonNull MaterialProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public MaterialProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below only when asked; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {
    // With no child lookup that could fail first, a null root is rejected explicitly with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with a ClassCastException if the view passed in is not a MaterialProgressBar.
    MaterialProgressBar progressBar = (MaterialProgressBar) rootView;

    return new ProgressBarBinding((MaterialProgressBar) rootView, progressBar);
  }
}
