/*
 * Holds typed references to the four views of the temporary display number dialog and creates them
 * from the layout. Each inflate or bind overload that takes no component passes DataBindingUtil's
 * default component to its sibling. Both the inflate path and the bind path end in
 * ViewDataBinding, which returns the concrete binding for the layout and fills these fields
 * through the protected constructor.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.R;
import com.google.android.material.button.MaterialButton;

/**
 * Views of fragment_temporary_display_number, the dialog that picks a temporary display number. The
 * layout declares no variables.
 */
public abstract class FragmentTemporaryDisplayNumberBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonCancelTemporaryDisplay;

  @NonNull
  public final MaterialButton buttonCreateTemporaryDisplay;

  @NonNull
  public final ImageView temporaryDisplayNumberDialogFragmentIcon;

  @NonNull
  public final ListView temporaryDisplayNumberList;

  /**
   * Takes the views already looked up from the inflated layout. _localFieldCount is the number of
   * observed fields, and the subclass passes 0.
   */
  protected FragmentTemporaryDisplayNumberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton buttonCancelTemporaryDisplay,
      MaterialButton buttonCreateTemporaryDisplay,
      ImageView temporaryDisplayNumberDialogFragmentIcon, ListView temporaryDisplayNumberList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancelTemporaryDisplay = buttonCancelTemporaryDisplay;
    this.buttonCreateTemporaryDisplay = buttonCreateTemporaryDisplay;
    this.temporaryDisplayNumberDialogFragmentIcon = temporaryDisplayNumberDialogFragmentIcon;
    this.temporaryDisplayNumberList = temporaryDisplayNumberList;
  }

  @NonNull
  public static FragmentTemporaryDisplayNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. When attachToRoot is true, root must be the parent the
    // layout is added to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTemporaryDisplayNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_temporary_display_number into root, attaching it only when attachToRoot is
    // true, and returns the binding built for it.
    return ViewDataBinding.<FragmentTemporaryDisplayNumberBinding>inflateInternal(inflater, R.layout.fragment_temporary_display_number, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTemporaryDisplayNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left unattached and layout parameters that depend
    // on a parent are not resolved.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTemporaryDisplayNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTemporaryDisplayNumberBinding>inflateInternal(inflater, R.layout.fragment_temporary_display_number, null, false, component);
  }

  public static FragmentTemporaryDisplayNumberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTemporaryDisplayNumberBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout; the layout id tells ViewDataBinding which
    // binding to build.
    return (FragmentTemporaryDisplayNumberBinding)bind(component, view, R.layout.fragment_temporary_display_number);
  }
}
