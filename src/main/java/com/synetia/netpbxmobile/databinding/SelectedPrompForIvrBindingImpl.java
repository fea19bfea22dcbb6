/*
 * Concrete binding for selected_promp_for_ivr that maps the layout's views into the base class
 * fields and tracks rebinding with a dirty-flag word. The public constructor gathers views into a
 * seven-slot array through mapBindings, the private one picks them out by index, and invalidateAll
 * then marks the binding dirty and requests a rebind. The layout has no variables or observed
 * fields, so executeBindings only clears the flags.
 */
package com.synetia.netpbxmobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.R;

public class SelectedPrompForIvrBindingImpl extends SelectedPrompForIvrBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_clock_selected_prompt, 1);
        sViewsWithIds.put(R.id.text_opened_closed_until_selected_prompt, 2);
        sViewsWithIds.put(R.id.image_button_play_selected_prompt, 3);
        sViewsWithIds.put(R.id.text_display_name_selected_prompt, 4);
        sViewsWithIds.put(R.id.text_description_selected_prompt, 5);
        sViewsWithIds.put(R.id.text_used_other_group_selected_prompt, 6);
    }

    public SelectedPrompForIvrBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SelectedPrompForIvrBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Slots are taken by the numbers in sViewsWithIds, not in parameter order; for example
        // slot 3 is the play button and slot 1 the clock image.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the root view's tag, which the mapping step used to recognise the root, before
        // setRootTag records this binding on the root view.
        this.constraintLayoutSelectedPrompt.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the single bit marks a rebind as owed, so hasPendingBindings reports
                // true until executeBindings runs.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no binding expressions, a rebind only marks everything clean, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
