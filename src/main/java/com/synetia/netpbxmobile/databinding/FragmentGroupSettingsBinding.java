/*
 * Gives typed access to the views of the fragment_group_settings layout (a constraint layout, a
 * list, a progress bar and a toolbar) and holds a bindable GroupSettingsViewModel. Each static
 * inflate and bind method ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_group_settings, and uses DataBindingUtil.getDefaultComponent() when no
 * component is given. FragmentGroupSettingsBindingImpl passes the view references into the
 * constructor and implements the abstract view model setter, while the getter here reads the
 * protected field that setter writes.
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
import com.synetia.netpbxmobile.viewmodel.GroupSettingsViewModel;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class FragmentGroupSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout ivrConstraintLayout;

  @NonNull
  public final RecyclerView listGroupSettings;

  @NonNull
  public final MaterialProgressBar progressBarGroupSettings;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Read by getGroupSettingsViewModel and written by the subclass setter; it stays null until a
   * model is set.
   */
  @Bindable
  protected GroupSettingsViewModel mGroupSettingsViewModel;

  /**
   * The view arguments are stored as given, so the subclass must pass them in this exact parameter
   * order; _localFieldCount tells ViewDataBinding how many local fields it observes.
   */
  protected FragmentGroupSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout ivrConstraintLayout, RecyclerView listGroupSettings,
      MaterialProgressBar progressBarGroupSettings, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivrConstraintLayout = ivrConstraintLayout;
    this.listGroupSettings = listGroupSettings;
    this.progressBarGroupSettings = progressBarGroupSettings;
    this.toolbar = toolbar;
  }

  public abstract void setGroupSettingsViewModel(@Nullable GroupSettingsViewModel groupSettingsViewModel);

  @Nullable
  public GroupSettingsViewModel getGroupSettingsViewModel() {
    return mGroupSettingsViewModel;
  }

  @NonNull
  public static FragmentGroupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; root supplies layout parameters, and the view is
    // attached to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGroupSettingsBinding>inflateInternal(inflater, R.layout.fragment_group_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment, so the caller must place the returned root
    // view itself.
    return ViewDataBinding.<FragmentGroupSettingsBinding>inflateInternal(inflater, R.layout.fragment_group_settings, null, false, component);
  }

  public static FragmentGroupSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGroupSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_group_settings layout; the cast narrows
    // the base binding to this type.
    return (FragmentGroupSettingsBinding)bind(component, view, R.layout.fragment_group_settings);
  }
}
