/*
 * Gives typed, non-null access to the views of the fragment_ivr_change_prompt layout: two buttons,
 * a progress bar and six text views. This class declares no bindable variable, so it only holds
 * view references and creates instances. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_ivr_change_prompt, and bind ends in
 * ViewDataBinding.bind. DataBindingUtil.getDefaultComponent() is filled in whenever no component
 * is passed.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.R;
import com.google.android.material.button.MaterialButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class FragmentIvrChangePromptBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonCancelPrompt;

  @NonNull
  public final MaterialButton buttonChangePrompt;

  @NonNull
  public final MaterialProgressBar progressBar;

  @NonNull
  public final TextView textAffectedGroupsChangePrompt;

  @NonNull
  public final TextView textCautionChangePrompt;

  @NonNull
  public final TextView textContentChangePrompt;

  @NonNull
  public final TextView textDescriptionChangePrompt;

  @NonNull
  public final TextView textNameChangePrompt;

  @NonNull
  public final TextView tvTitleChangePromptDialog;

  /**
   * Stores each view argument as given, so a subclass must supply them in exactly this order.
   * _localFieldCount is passed to ViewDataBinding unchanged.
   */
  protected FragmentIvrChangePromptBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton buttonCancelPrompt, MaterialButton buttonChangePrompt,
      MaterialProgressBar progressBar, TextView textAffectedGroupsChangePrompt,
      TextView textCautionChangePrompt, TextView textContentChangePrompt,
      TextView textDescriptionChangePrompt, TextView textNameChangePrompt,
      TextView tvTitleChangePromptDialog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancelPrompt = buttonCancelPrompt;
    this.buttonChangePrompt = buttonChangePrompt;
    this.progressBar = progressBar;
    this.textAffectedGroupsChangePrompt = textAffectedGroupsChangePrompt;
    this.textCautionChangePrompt = textCautionChangePrompt;
    this.textContentChangePrompt = textContentChangePrompt;
    this.textDescriptionChangePrompt = textDescriptionChangePrompt;
    this.textNameChangePrompt = textNameChangePrompt;
    this.tvTitleChangePromptDialog = tvTitleChangePromptDialog;
  }

  @NonNull
  public static FragmentIvrChangePromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; the view is attached to root only when attachToRoot is
    // true, and otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIvrChangePromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding tied to its root view.
    return ViewDataBinding.<FragmentIvrChangePromptBinding>inflateInternal(inflater, R.layout.fragment_ivr_change_prompt, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentIvrChangePromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component to the parentless overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentIvrChangePromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is not attached to any parent and the
    // caller must add it.
    return ViewDataBinding.<FragmentIvrChangePromptBinding>inflateInternal(inflater, R.layout.fragment_ivr_change_prompt, null, false, component);
  }

  public static FragmentIvrChangePromptBinding bind(@NonNull View view) {
    // Uses the default component for a view that already holds this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentIvrChangePromptBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base binding returned for R.layout.fragment_ivr_change_prompt to this
    // type; the view must be the root of that layout.
    return (FragmentIvrChangePromptBinding)bind(component, view, R.layout.fragment_ivr_change_prompt);
  }
}
