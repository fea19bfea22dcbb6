/*
 * Connects the group schedule help layout to the typed fields of FragmentGroupScheduleHelpBinding.
 * The static table gives each view id a slot, mapBindings fills an array of 21 slots from the
 * root, and the private constructor hands the slots to the superclass in its parameter order,
 * which is not slot order. The layout has no variables or observed fields, so the dirty flag only
 * tracks whether the rebind requested at construction has run.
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
public class FragmentGroupScheduleHelpBindingImpl extends FragmentGroupScheduleHelpBinding  {

    /**
     * Null because the layout has no included layouts, so mapBindings has no nested bindings to
     * create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; the views with ids follow in layout order.
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match the bindings index cast in the constructor. For
        // example, button_group_schedule_help_ok is slot 20 and becomes the first view argument to
        // the superclass.
        sViewsWithIds.put(R.id.text_group_schedule_help_default_type, 1);
        sViewsWithIds.put(R.id.text_group_schedule_help_default_message, 2);
        sViewsWithIds.put(R.id.text_group_schedule_help_default_description, 3);
        sViewsWithIds.put(R.id.divider_default, 4);
        sViewsWithIds.put(R.id.image_group_schedule_scheduled, 5);
        sViewsWithIds.put(R.id.text_group_schedule_help_scheduled_type, 6);
        sViewsWithIds.put(R.id.text_group_schedule_help_scheduled_message, 7);
        sViewsWithIds.put(R.id.text_group_schedule_help_scheduled_description, 8);
        sViewsWithIds.put(R.id.divider_schedule, 9);
        sViewsWithIds.put(R.id.image_group_schedule_special, 10);
        sViewsWithIds.put(R.id.text_group_schedule_help_special_type, 11);
        sViewsWithIds.put(R.id.text_group_schedule_help_special_message, 12);
        sViewsWithIds.put(R.id.text_group_schedule_help_special_description, 13);
        sViewsWithIds.put(R.id.divider_special, 14);
        sViewsWithIds.put(R.id.image_group_schedule_forward, 15);
        sViewsWithIds.put(R.id.text_group_schedule_help_forward_type, 16);
        sViewsWithIds.put(R.id.text_group_schedule_help_scheduled_forward_dialog, 17);
        sViewsWithIds.put(R.id.text_group_schedule_help_bad_configuration, 18);
        sViewsWithIds.put(R.id.progress_bar, 19);
        sViewsWithIds.put(R.id.button_group_schedule_help_ok, 20);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentGroupScheduleHelpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the array size: the root in slot 0 plus the 20 mapped ids in slots 1 to 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentGroupScheduleHelpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the count of observed local fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[20]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (me.zhanghai.android.materialprogressbar.MaterialProgressBar) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        // Slot 0 holds the ScrollView root; its tag is cleared before setRootTag stores this
        // binding on the root.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field starts as all ones. This call sets it to the single bit 0x1 and requests a
        // rebind, so hasPendingBindings is true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        // There are no local field ids, so every change is reported as needing no rebind.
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
