/*
 * Declares typed view fields and a GroupScheduleViewModel variable for the fragment_group_schedule
 * layout. The views are a toolbar, a constraint layout, a WeekView, a progress bar and a floating
 * action button. Every inflate and bind overload goes through ViewDataBinding or DataBindingUtil
 * with this layout's id, and the object returned is the concrete subclass that fills the fields.
 * The view model sits in a protected field that the getter reads and the subclass setter writes.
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

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.viewmodel.GroupScheduleViewModel;
import com.alamkanak.weekview.WeekView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class FragmentGroupScheduleBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabCreateGroupSchedule;

  @NonNull
  public final ConstraintLayout groupScheduleConstraintLayout;

  /**
   * The WeekView is typed to the weekview library class, so a different widget under that id in
   * the layout would fail the subclass cast.
   */
  @NonNull
  public final WeekView groupScheduleWeekview;

  @NonNull
  public final MaterialProgressBar progressBarGroupSchedule;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setGroupScheduleViewModel runs; the getter returns it unchanged.
   */
  @Bindable
  protected GroupScheduleViewModel mGroupScheduleViewModel;

  /**
   * Parameters after _localFieldCount are stored in the same-named fields, in this order.
   */
  protected FragmentGroupScheduleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton fabCreateGroupSchedule,
      ConstraintLayout groupScheduleConstraintLayout, WeekView groupScheduleWeekview,
      MaterialProgressBar progressBarGroupSchedule, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabCreateGroupSchedule = fabCreateGroupSchedule;
    this.groupScheduleConstraintLayout = groupScheduleConstraintLayout;
    this.groupScheduleWeekview = groupScheduleWeekview;
    this.progressBarGroupSchedule = progressBarGroupSchedule;
    this.toolbar = toolbar;
  }

  /**
   * Implemented by the concrete binding, which only stores the value.
   */
  public abstract void setGroupScheduleViewModel(@Nullable GroupScheduleViewModel groupScheduleViewModel);

  @Nullable
  public GroupScheduleViewModel getGroupScheduleViewModel() {
    return mGroupScheduleViewModel;
  }

  @NonNull
  public static FragmentGroupScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent and delegates to the deprecated overload that
    // takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root.
    return ViewDataBinding.<FragmentGroupScheduleBinding>inflateInternal(inflater, R.layout.fragment_group_schedule, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout parameters are not resolved against any container.
    return ViewDataBinding.<FragmentGroupScheduleBinding>inflateInternal(inflater, R.layout.fragment_group_schedule, null, false, component);
  }

  public static FragmentGroupScheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGroupScheduleBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for this layout id and casts it, so the view should be the root of a
    // fragment_group_schedule tree.
    return (FragmentGroupScheduleBinding)bind(component, view, R.layout.fragment_group_schedule);
  }
}
