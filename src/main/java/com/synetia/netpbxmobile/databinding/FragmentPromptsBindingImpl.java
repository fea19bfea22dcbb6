/*
 * Completes the prompts binding, which wraps an included selected_promp_for_ivr layout.
 * mapBindings uses sIncludes and sViewsWithIds to place the root, the include's parent, the
 * included binding and the id views into nine slots. The constructor passes these to the base
 * class and registers the included binding as contained. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each forward to the included binding, so both are
 * invalidated, checked, owned and bound together. A change reported by the included binding on
 * local field 0 sets bit 0x1 in mDirtyFlags.
 */
package com.synetia.netpbxmobile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.synetia.netpbxmobile.R;

public class FragmentPromptsBindingImpl extends FragmentPromptsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots: 0 for the root, 1 for promptConstraintLayout, 2 for the included binding,
        // and 3 to 8 for the id views.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The include sits inside the view at slot 1, and its binding, inflated from
        // R.layout.selected_promp_for_ivr, is stored at slot 2.
        sIncludes.setIncludes(1
            , new String[] {"selected_promp_for_ivr"}
            , new int[] {2}
            , new int[] {com.synetia.netpbxmobile.R.layout.selected_promp_for_ivr});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.image_header_prompts, 4);
        sViewsWithIds.put(R.id.text_header_ivr_name_selected_ivr, 5);
        sViewsWithIds.put(R.id.list_prompts_tenant, 6);
        sViewsWithIds.put(R.id.progress_bar_prompts, 7);
        sViewsWithIds.put(R.id.fab_create_prompt_recording, 8);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentPromptsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentPromptsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observed local field, the included binding, which onFieldChange
        // receives as local field 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (com.synetia.netpbxmobile.databinding.SelectedPrompForIvrBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (me.zhanghai.android.materialprogressbar.MaterialProgressBar) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        // Makes this binding the container of the included one, so its rebinds go through this
        // binding.
        setContainedBinding(this.layoutSelectedPrompForIvr);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 1 is found through its tag as the include's parent rather than by id, so its tag is
        // cleared like the root's.
        this.promptConstraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Nonzero until executeBindings runs. The included binding is also invalidated, so
                // a full rebind covers both.
                mDirtyFlags = 0x4L;
        }
        layoutSelectedPrompForIvr.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, even when this binding's own flags are
        // 0.
        if (layoutSelectedPrompForIvr.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 5 is accepted; other ids return false and leave the model unchanged.
        if (5 == variableId) {
            setPromptViewModel((com.synetia.netpbxmobile.viewmodel.PromptViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPromptViewModel(@Nullable com.synetia.netpbxmobile.viewmodel.PromptViewModel PromptViewModel) {
        // Stores the model only; mDirtyFlags is not changed.
        this.mPromptViewModel = PromptViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so the included binding uses the same lifecycle.
        layoutSelectedPrompForIvr.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutSelectedPrompForIvr((com.synetia.netpbxmobile.databinding.SelectedPrompForIvrBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutSelectedPrompForIvr(com.synetia.netpbxmobile.databinding.SelectedPrompForIvrBinding LayoutSelectedPrompForIvr, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks this binding dirty; any other field id falls through and
            // returns false.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings after this binding's flags are cleared.
        executeBindingsOn(layoutSelectedPrompForIvr);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
