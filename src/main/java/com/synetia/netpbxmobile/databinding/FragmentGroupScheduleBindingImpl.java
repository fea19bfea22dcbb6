/*
 * Concrete binding for fragment_group_schedule. It maps five views by id into slots of an array,
 * hands them to the parent constructor, and keeps a dirty-flag word under the instance lock.
 * invalidateAll sets the flag and requests a rebind; executeBindings only clears it, because no
 * view reads the view model.
 */
package com.synetia.netpbxmobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.R;

public class FragmentGroupScheduleBindingImpl extends FragmentGroupScheduleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 5 follow the root in slot 0, which is why mapBindings is asked for 6 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.group_schedule_constraint_layout, 2);
        sViewsWithIds.put(R.id.group_schedule_weekview, 3);
        sViewsWithIds.put(R.id.progress_bar_group_schedule, 4);
        sViewsWithIds.put(R.id.fab_create_group_schedule, 5);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * -1 sets every bit, so the binding reports pending work until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentGroupScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentGroupScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot assigned above. For example, slot 3 is group_schedule_weekview,
        // which becomes groupScheduleWeekview.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.alamkanak.weekview.WeekView) bindings[3]
            , (me.zhanghai.android.materialprogressbar.MaterialProgressBar) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The root's tag is cleared here, and setRootTag then stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x2; any nonzero value makes hasPendingBindings return
                // true.
                mDirtyFlags = 0x2L;
        }
        // Runs after the lock is released and schedules executeBindings.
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
        // 2 is the binding id of groupScheduleViewModel
        if (2 == variableId) {
            // A wrong object type throws ClassCastException rather than returning false.
            setGroupScheduleViewModel((com.synetia.netpbxmobile.viewmodel.GroupScheduleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGroupScheduleViewModel(@Nullable com.synetia.netpbxmobile.viewmodel.GroupScheduleViewModel GroupScheduleViewModel) {
        // Stores the value only. No flag is set and no rebind is requested.
        this.mGroupScheduleViewModel = GroupScheduleViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no field change can arrive, so this returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags to 0, which is all a rebind does for this layout.
            mDirtyFlags = 0;
        }
    }
}
