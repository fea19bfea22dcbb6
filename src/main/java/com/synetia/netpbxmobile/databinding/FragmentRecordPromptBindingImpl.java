/*
 * Connects fragment_record_prompt to the twelve views of FragmentRecordPromptBinding, under a
 * ScrollView root. mapBindings fills thirteen slots from the id table, and the private constructor
 * reorders them into the superclass's parameter order. The layout has no variables or observed
 * fields, so the single dirty bit only marks whether the rebind requested at construction has run.
 */
package com.synetia.netpbxmobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.R;

/**
 * Binds no expressions, so executeBindings only clears the dirty flags.
 */
public class FragmentRecordPromptBindingImpl extends FragmentRecordPromptBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; the views with ids follow in layout order.
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the constructor's casts. The visualizer in slot 1 becomes the
        // last argument, and button_cancel_prompt in slot 11 becomes the first.
        sViewsWithIds.put(R.id.visualizer_create_prompt, 1);
        sViewsWithIds.put(R.id.image_button_record_prompt, 2);
        sViewsWithIds.put(R.id.image_button_play_prompt, 3);
        sViewsWithIds.put(R.id.filled_text_field_name_create_prompt, 4);
        sViewsWithIds.put(R.id.edit_text_name_create_prompt, 5);
        sViewsWithIds.put(R.id.filled_text_field_description_create_prompt, 6);
        sViewsWithIds.put(R.id.edit_text_description_create_prompt, 7);
        sViewsWithIds.put(R.id.filled_text_field_content_description_create_prompt, 8);
        sViewsWithIds.put(R.id.edit_text_content_description_create_prompt, 9);
        sViewsWithIds.put(R.id.progress_bar, 10);
        sViewsWithIds.put(R.id.button_cancel_prompt, 11);
        sViewsWithIds.put(R.id.button_create_prompt, 12);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentRecordPromptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root in slot 0 and the twelve ids in slots 1 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentRecordPromptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, so nothing is observed and onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (me.zhanghai.android.materialprogressbar.MaterialProgressBar) bindings[10]
            , (com.visualizer.amplitude.AudioRecordView) bindings[1]
            );
        // Slot 0 is the ScrollView root; its tag is cleared before setRootTag stores this binding
        // on it.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value with 0x1 and requests a rebind, so a new binding
        // reports pending bindings until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, because nothing else can become dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the lock that invalidateAll and executeBindings take when they write the
            // flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local field ids exist, so every call returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions: executing only clears the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
