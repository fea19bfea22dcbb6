/*
 * Holds the twelve views of fragment_record_prompt as public final fields: the cancel and create
 * buttons, three text fields with three input layouts, the record and play buttons, a progress bar
 * and the amplitude visualizer. A concrete subclass fills them through the protected constructor.
 * The static inflate and bind methods all pass the layout id to the data binding runtime, which
 * builds the matching subclass. The overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.visualizer.amplitude.AudioRecordView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Views of fragment_record_prompt, the dialog that records and uploads a new prompt.
 * The layout declares no variables.
 */
public abstract class FragmentRecordPromptBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonCancelPrompt;

  @NonNull
  public final MaterialButton buttonCreatePrompt;

  @NonNull
  public final TextInputEditText editTextContentDescriptionCreatePrompt;

  @NonNull
  public final TextInputEditText editTextDescriptionCreatePrompt;

  @NonNull
  public final TextInputEditText editTextNameCreatePrompt;

  @NonNull
  public final TextInputLayout filledTextFieldContentDescriptionCreatePrompt;

  @NonNull
  public final TextInputLayout filledTextFieldDescriptionCreatePrompt;

  @NonNull
  public final TextInputLayout filledTextFieldNameCreatePrompt;

  @NonNull
  public final AppCompatImageButton imageButtonPlayPrompt;

  @NonNull
  public final AppCompatImageButton imageButtonRecordPrompt;

  @NonNull
  public final MaterialProgressBar progressBar;

  @NonNull
  public final AudioRecordView visualizerCreatePrompt;

  /**
   * _localFieldCount is how many observable fields the subclass tracks;
   * FragmentRecordPromptBindingImpl passes 0. The view arguments arrive in the same order as the
   * fields.
   */
  protected FragmentRecordPromptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonCancelPrompt, MaterialButton buttonCreatePrompt,
      TextInputEditText editTextContentDescriptionCreatePrompt,
      TextInputEditText editTextDescriptionCreatePrompt, TextInputEditText editTextNameCreatePrompt,
      TextInputLayout filledTextFieldContentDescriptionCreatePrompt,
      TextInputLayout filledTextFieldDescriptionCreatePrompt,
      TextInputLayout filledTextFieldNameCreatePrompt, AppCompatImageButton imageButtonPlayPrompt,
      AppCompatImageButton imageButtonRecordPrompt, MaterialProgressBar progressBar,
      AudioRecordView visualizerCreatePrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancelPrompt = buttonCancelPrompt;
    this.buttonCreatePrompt = buttonCreatePrompt;
    this.editTextContentDescriptionCreatePrompt = editTextContentDescriptionCreatePrompt;
    this.editTextDescriptionCreatePrompt = editTextDescriptionCreatePrompt;
    this.editTextNameCreatePrompt = editTextNameCreatePrompt;
    this.filledTextFieldContentDescriptionCreatePrompt = filledTextFieldContentDescriptionCreatePrompt;
    this.filledTextFieldDescriptionCreatePrompt = filledTextFieldDescriptionCreatePrompt;
    this.filledTextFieldNameCreatePrompt = filledTextFieldNameCreatePrompt;
    this.imageButtonPlayPrompt = imageButtonPlayPrompt;
    this.imageButtonRecordPrompt = imageButtonRecordPrompt;
    this.progressBar = progressBar;
    this.visualizerCreatePrompt = visualizerCreatePrompt;
  }

  @NonNull
  public static FragmentRecordPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The deprecated overloads take the component as a plain Object; the other overloads call them
   * with the default component.
   */
  @NonNull
  @Deprecated
  public static FragmentRecordPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, adding it to root when attachToRoot is set. It returns
    // the binding for the inflated layout, typed by the explicit type argument.
    return ViewDataBinding.<FragmentRecordPromptBinding>inflateInternal(inflater, R.layout.fragment_record_prompt, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the view is not attached and gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentRecordPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecordPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // null root and false attach, the same as the one-argument overload.
    return ViewDataBinding.<FragmentRecordPromptBinding>inflateInternal(inflater, R.layout.fragment_record_prompt, null, false, component);
  }

  /**
   * For a view already inflated from fragment_record_prompt; the layout id tells the runtime which
   * binding class to build for it.
   */
  public static FragmentRecordPromptBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecordPromptBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds as long as the runtime maps this layout id to a subclass of
    // FragmentRecordPromptBinding.
    return (FragmentRecordPromptBinding)bind(component, view, R.layout.fragment_record_prompt);
  }
}
