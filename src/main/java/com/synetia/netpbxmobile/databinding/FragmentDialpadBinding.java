/*
 * Declares typed view references and a DialpadViewModel variable for the fragment_dialpad layout,
 * on top of ViewDataBinding. The static inflate and bind methods go through ViewDataBinding or
 * DataBindingUtil with this layout's id and cast the result to this type. The concrete subclass
 * fills these final fields from the mapped views and implements the abstract setter. The view
 * model lives in the protected field mDialpadViewModel: the getter reads it and the subclass
 * setter writes it.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.viewmodel.DialpadViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class FragmentDialpadBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonDialpadAlphabetical;

  @NonNull
  public final ConstraintLayout dialpadConstraintLayout;

  @NonNull
  public final TextInputEditText editTextInputDialpad;

  @NonNull
  public final FloatingActionButton imageButtonDialpad;

  /**
   * Holds a binding for an included layout rather than a plain view, so that layout's child views
   * are reached through this object.
   */
  @NonNull
  public final TemporaryDisplayNumberContactBinding layoutTemporaryDisplayNumber;

  @NonNull
  public final RecyclerView listDialpad;

  @NonNull
  public final MaterialProgressBar progressBarDialpad;

  @NonNull
  public final TextInputLayout textInputDialpad;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected DialpadViewModel mDialpadViewModel;

  protected FragmentDialpadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonDialpadAlphabetical, ConstraintLayout dialpadConstraintLayout,
      TextInputEditText editTextInputDialpad, FloatingActionButton imageButtonDialpad,
      TemporaryDisplayNumberContactBinding layoutTemporaryDisplayNumber,
      RecyclerView listDialpad, MaterialProgressBar progressBarDialpad,
      TextInputLayout textInputDialpad, Toolbar toolbar) {
    // _localFieldCount tells the base class how many observable fields it must track for this
    // layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDialpadAlphabetical = buttonDialpadAlphabetical;
    this.dialpadConstraintLayout = dialpadConstraintLayout;
    this.editTextInputDialpad = editTextInputDialpad;
    this.imageButtonDialpad = imageButtonDialpad;
    this.layoutTemporaryDisplayNumber = layoutTemporaryDisplayNumber;
    this.listDialpad = listDialpad;
    this.progressBarDialpad = progressBarDialpad;
    this.textInputDialpad = textInputDialpad;
    this.toolbar = toolbar;
  }

  /**
   * The concrete binding implements this and stores the value in mDialpadViewModel.
   */
  public abstract void setDialpadViewModel(@Nullable DialpadViewModel dialpadViewModel);

  @Nullable
  public DialpadViewModel getDialpadViewModel() {
    // Returns whatever the setter last stored, which may be null.
    return mDialpadViewModel;
  }

  @NonNull
  public static FragmentDialpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent so callers avoid the deprecated overload that
    // takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_dialpad and casts the binding mapped to that
    // layout id. With attachToRoot true, the new view is added to root.
    return ViewDataBinding.<FragmentDialpadBinding>inflateInternal(inflater, R.layout.fragment_dialpad, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDialpadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates through the deprecated component overload using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the view is inflated detached and not added
    // anywhere.
    return ViewDataBinding.<FragmentDialpadBinding>inflateInternal(inflater, R.layout.fragment_dialpad, null, false, component);
  }

  public static FragmentDialpadBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDialpadBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for the fragment_dialpad layout id and casts it, so the view should be
    // the root of that layout.
    return (FragmentDialpadBinding)bind(component, view, R.layout.fragment_dialpad);
  }
}
