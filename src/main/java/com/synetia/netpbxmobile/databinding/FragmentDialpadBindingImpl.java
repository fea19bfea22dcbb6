/*
 * Concrete binding for fragment_dialpad. It collects the inflated views into an array by id and
 * passes each slot to the parent constructor as a typed field. Pending work is tracked in a single
 * mDirtyFlags word guarded by the instance lock: invalidateAll marks it dirty and requests a
 * rebind, and executeBindings clears it. No view reads the view model, so storing one changes
 * nothing on screen.
 */
package com.synetia.netpbxmobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.R;

public class FragmentDialpadBindingImpl extends FragmentDialpadBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot in the bindings array. Slot 0 holds the root, so the ids take
        // slots 1 to 9 and mapBindings is asked for 10 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_temporary_display_number, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.dialpad_constraint_layout, 3);
        sViewsWithIds.put(R.id.text_input_dialpad, 4);
        sViewsWithIds.put(R.id.edit_text_input_dialpad, 5);
        sViewsWithIds.put(R.id.image_button_dialpad, 6);
        sViewsWithIds.put(R.id.list_dialpad, 7);
        sViewsWithIds.put(R.id.progress_bar_dialpad, 8);
        sViewsWithIds.put(R.id.button_dialpad_alphabetical, 9);
    }
    /**
     * The root CoordinatorLayout, taken from slot 0.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Starts at -1, which sets every bit, so hasPendingBindings reports true until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FragmentDialpadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentDialpadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The included layout in slot 1 is wrapped in its own binding, or passed as null if
        // mapBindings found no view there. Every other slot is cast straight to its field type.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (bindings[1] != null) ? TemporaryDisplayNumberContactBinding.bind((View) bindings[1]) : null
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (me.zhanghai.android.materialprogressbar.MaterialProgressBar) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root's own tag before setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty at once, so the first frame runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier flags with 0x2 rather than adding bits;
                // hasPendingBindings treats any nonzero value as pending.
                mDirtyFlags = 0x2L;
        }
        // requestRebind schedules executeBindings and is called after the synchronized block ends.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the binding id of dialpadViewModel
        if (1 == variableId) {
            // An object of the wrong type throws ClassCastException here instead of returning
            // false.
            setDialpadViewModel((com.synetia.netpbxmobile.viewmodel.DialpadViewModel) variable);
        }
        else {
            // Any other id returns false, telling the caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setDialpadViewModel(@Nullable com.synetia.netpbxmobile.viewmodel.DialpadViewModel DialpadViewModel) {
        // Only stores the reference. It sets no dirty bit and sends no notification, so no rebind
        // follows.
        this.mDialpadViewModel = DialpadViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field is registered and there is never a
        // change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind because no view depends on a variable.
            // Afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
