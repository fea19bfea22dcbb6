/*
 * Gives typed access to the views of the fragment_prompts layout: a floating action button, a
 * header image and text, a list, a progress bar and a toolbar. It also exposes
 * layoutSelectedPrompForIvr, which is the binding of an included layout rather than a plain view.
 * A bindable PromptViewModel is read through getPromptViewModel and written by
 * FragmentPromptsBindingImpl, which also passes all view references to the constructor. The
 * inflate and bind methods end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_prompts, and substitute DataBindingUtil.getDefaultComponent() when no
 * component is given.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.viewmodel.PromptViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class FragmentPromptsBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabCreatePromptRecording;

  @NonNull
  public final ImageView imageHeaderPrompts;

  /**
   * A nested binding object for the included layout, so its views are reached through this field
   * rather than directly.
   */
  @NonNull
  public final SelectedPrompForIvrBinding layoutSelectedPrompForIvr;

  @NonNull
  public final RecyclerView listPromptsTenant;

  @NonNull
  public final MaterialProgressBar progressBarPrompts;

  @NonNull
  public final ConstraintLayout promptConstraintLayout;

  @NonNull
  public final TextView textHeaderIvrNameSelectedIvr;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until the subclass setter stores a model.
   */
  @Bindable
  protected PromptViewModel mPromptViewModel;

  /**
   * Arguments are stored in parameter order. FragmentPromptsBindingImpl passes 1 as
   * _localFieldCount, which covers the included binding.
   */
  protected FragmentPromptsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabCreatePromptRecording, ImageView imageHeaderPrompts,
      SelectedPrompForIvrBinding layoutSelectedPrompForIvr, RecyclerView listPromptsTenant,
      MaterialProgressBar progressBarPrompts, ConstraintLayout promptConstraintLayout,
      TextView textHeaderIvrNameSelectedIvr, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabCreatePromptRecording = fabCreatePromptRecording;
    this.imageHeaderPrompts = imageHeaderPrompts;
    this.layoutSelectedPrompForIvr = layoutSelectedPrompForIvr;
    this.listPromptsTenant = listPromptsTenant;
    this.progressBarPrompts = progressBarPrompts;
    this.promptConstraintLayout = promptConstraintLayout;
    this.textHeaderIvrNameSelectedIvr = textHeaderIvrNameSelectedIvr;
    this.toolbar = toolbar;
  }

  public abstract void setPromptViewModel(@Nullable PromptViewModel promptViewModel);

  @Nullable
  public PromptViewModel getPromptViewModel() {
    return mPromptViewModel;
  }

  @NonNull
  public static FragmentPromptsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component; the view is attached to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPromptsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPromptsBinding>inflateInternal(inflater, R.layout.fragment_prompts, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPromptsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPromptsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller must place the returned root.
    return ViewDataBinding.<FragmentPromptsBinding>inflateInternal(inflater, R.layout.fragment_prompts, null, false, component);
  }

  public static FragmentPromptsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPromptsBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of an inflated fragment_prompts layout; the result is cast to this
    // type.
    return (FragmentPromptsBinding)bind(component, view, R.layout.fragment_prompts);
  }
}
