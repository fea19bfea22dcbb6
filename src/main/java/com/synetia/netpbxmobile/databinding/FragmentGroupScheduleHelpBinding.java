/*
 * Declares typed references to the views of the fragment_group_schedule_help layout: an OK button,
 * three FrameLayout dividers, three images, a progress bar and twelve text views. Unlike the
 * screen bindings in this document, it declares no @Bindable variable and no setter, so callers
 * only read these fields. Every inflate and bind overload ends in ViewDataBinding.inflateInternal
 * or the base bind with this layout's id. The concrete binding built there passes the views to the
 * protected constructor.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.R;
import com.google.android.material.button.MaterialButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class FragmentGroupScheduleHelpBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonGroupScheduleHelpOk;

  /**
   * The three dividers, default, schedule and special, share the FrameLayout type, so only their
   * order in the constructor keeps them apart.
   */
  @NonNull
  public final FrameLayout dividerDefault;

  @NonNull
  public final FrameLayout dividerSchedule;

  @NonNull
  public final FrameLayout dividerSpecial;

  /**
   * The three images share one type and are matched to fields by constructor position.
   */
  @NonNull
  public final AppCompatImageView imageGroupScheduleForward;

  @NonNull
  public final AppCompatImageView imageGroupScheduleScheduled;

  @NonNull
  public final AppCompatImageView imageGroupScheduleSpecial;

  @NonNull
  public final MaterialProgressBar progressBar;

  /**
   * All twelve text views share the TextView type, so swapping two of them would still compile.
   */
  @NonNull
  public final TextView textGroupScheduleHelpBadConfiguration;

  @NonNull
  public final TextView textGroupScheduleHelpDefaultDescription;

  @NonNull
  public final TextView textGroupScheduleHelpDefaultMessage;

  @NonNull
  public final TextView textGroupScheduleHelpDefaultType;

  @NonNull
  public final TextView textGroupScheduleHelpForwardType;

  @NonNull
  public final TextView textGroupScheduleHelpScheduledDescription;

  @NonNull
  public final TextView textGroupScheduleHelpScheduledForwardDialog;

  @NonNull
  public final TextView textGroupScheduleHelpScheduledMessage;

  @NonNull
  public final TextView textGroupScheduleHelpScheduledType;

  @NonNull
  public final TextView textGroupScheduleHelpSpecialDescription;

  @NonNull
  public final TextView textGroupScheduleHelpSpecialMessage;

  @NonNull
  public final TextView textGroupScheduleHelpSpecialType;

  /**
   * Each parameter is stored in the field of the same name. The order must match the order in
   * which the concrete binding passes its mapped views, because many parameters share a type and a
   * mismatch would not be caught at compile time.
   */
  protected FragmentGroupScheduleHelpBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton buttonGroupScheduleHelpOk, FrameLayout dividerDefault,
      FrameLayout dividerSchedule, FrameLayout dividerSpecial,
      AppCompatImageView imageGroupScheduleForward, AppCompatImageView imageGroupScheduleScheduled,
      AppCompatImageView imageGroupScheduleSpecial, MaterialProgressBar progressBar,
      TextView textGroupScheduleHelpBadConfiguration,
      TextView textGroupScheduleHelpDefaultDescription,
      TextView textGroupScheduleHelpDefaultMessage, TextView textGroupScheduleHelpDefaultType,
      TextView textGroupScheduleHelpForwardType,
      TextView textGroupScheduleHelpScheduledDescription,
      TextView textGroupScheduleHelpScheduledForwardDialog,
      TextView textGroupScheduleHelpScheduledMessage, TextView textGroupScheduleHelpScheduledType,
      TextView textGroupScheduleHelpSpecialDescription, TextView textGroupScheduleHelpSpecialMessage,
      TextView textGroupScheduleHelpSpecialType) {
    // The base class uses the local field count to size its tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonGroupScheduleHelpOk = buttonGroupScheduleHelpOk;
    this.dividerDefault = dividerDefault;
    this.dividerSchedule = dividerSchedule;
    this.dividerSpecial = dividerSpecial;
    this.imageGroupScheduleForward = imageGroupScheduleForward;
    this.imageGroupScheduleScheduled = imageGroupScheduleScheduled;
    this.imageGroupScheduleSpecial = imageGroupScheduleSpecial;
    this.progressBar = progressBar;
    this.textGroupScheduleHelpBadConfiguration = textGroupScheduleHelpBadConfiguration;
    this.textGroupScheduleHelpDefaultDescription = textGroupScheduleHelpDefaultDescription;
    this.textGroupScheduleHelpDefaultMessage = textGroupScheduleHelpDefaultMessage;
    this.textGroupScheduleHelpDefaultType = textGroupScheduleHelpDefaultType;
    this.textGroupScheduleHelpForwardType = textGroupScheduleHelpForwardType;
    this.textGroupScheduleHelpScheduledDescription = textGroupScheduleHelpScheduledDescription;
    this.textGroupScheduleHelpScheduledForwardDialog = textGroupScheduleHelpScheduledForwardDialog;
    this.textGroupScheduleHelpScheduledMessage = textGroupScheduleHelpScheduledMessage;
    this.textGroupScheduleHelpScheduledType = textGroupScheduleHelpScheduledType;
    this.textGroupScheduleHelpSpecialDescription = textGroupScheduleHelpSpecialDescription;
    this.textGroupScheduleHelpSpecialMessage = textGroupScheduleHelpSpecialMessage;
    this.textGroupScheduleHelpSpecialType = textGroupScheduleHelpSpecialType;
  }

  @NonNull
  public static FragmentGroupScheduleHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Passing root with attachToRoot false gives layout parameters
    // from root without attaching.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupScheduleHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the help layout and casts the binding mapped to its id to this
    // type.
    return ViewDataBinding.<FragmentGroupScheduleHelpBinding>inflateInternal(inflater, R.layout.fragment_group_schedule_help, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupScheduleHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupScheduleHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null parent and attachToRoot false.
    return ViewDataBinding.<FragmentGroupScheduleHelpBinding>inflateInternal(inflater, R.layout.fragment_group_schedule_help, null, false, component);
  }

  public static FragmentGroupScheduleHelpBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGroupScheduleHelpBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding by this layout id, and the result is cast to this type.
    return (FragmentGroupScheduleHelpBinding)bind(component, view, R.layout.fragment_group_schedule_help);
  }
}
