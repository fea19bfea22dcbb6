/*
 * Holds typed references to a row made of a SwitchMaterial and a title TextView. inflate builds
 * the row_fixed_forwarding_active layout and passes its root to bind, which looks up both children
 * by id and throws a NullPointerException naming the first one it cannot find. bind also works on
 * a row that is already inflated.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class RowFixedForwardingActiveBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SwitchMaterial fixedForwardActive;

    @NonNull
    public final TextView fixedForwardTitle;

    private RowFixedForwardingActiveBinding(@NonNull ConstraintLayout rootView,
            @NonNull SwitchMaterial fixedForwardActive, @NonNull TextView fixedForwardTitle) {
        this.rootView = rootView;
        this.fixedForwardActive = fixedForwardActive;
        this.fixedForwardTitle = fixedForwardTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root keeps no container layout params and is not
     * attached anywhere.
     */
    @NonNull
    public static RowFixedForwardingActiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowFixedForwardingActiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the addView below rather than to the inflater, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.row_fixed_forwarding_active, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowFixedForwardingActiveBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // Lookup order decides the reported id: with both views absent, the message names
            // fixed_forward_active.
            id = R.id.fixed_forward_active;
            SwitchMaterial fixedForwardActive = ViewBindings.findChildViewById(rootView, id);
            if (fixedForwardActive == null) {
                break missingId;
            }

            id = R.id.fixed_forward_title;
            TextView fixedForwardTitle = ViewBindings.findChildViewById(rootView, id);
            if (fixedForwardTitle == null) {
                break missingId;
            }

            // The cast assumes the row's root is a ConstraintLayout and throws ClassCastException
            // otherwise.
            return new RowFixedForwardingActiveBinding((ConstraintLayout) rootView, fixedForwardActive,
                    fixedForwardTitle);
        }
        // Turns the stored numeric id into its resource name so the exception message identifies
        // the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
