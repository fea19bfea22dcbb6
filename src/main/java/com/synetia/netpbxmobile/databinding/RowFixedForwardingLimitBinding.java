/*
 * Holds typed references to a row with two TextViews, a limit value and a title. inflate builds
 * the row_fixed_forwarding_limit layout and hands its root to bind, which resolves both children
 * by id and throws a NullPointerException naming the first id it cannot find. The private
 * constructor means bind is the only way to obtain an instance.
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

public final class RowFixedForwardingLimitBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView fixedForwardLimit;

    @NonNull
    public final TextView fixedForwardTitle;

    private RowFixedForwardingLimitBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView fixedForwardLimit, @NonNull TextView fixedForwardTitle) {
        this.rootView = rootView;
        this.fixedForwardLimit = fixedForwardLimit;
        this.fixedForwardTitle = fixedForwardTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowFixedForwardingLimitBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowFixedForwardingLimitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent contributes layout params only; addView below does the attaching, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.row_fixed_forwarding_limit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowFixedForwardingLimitBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // Checked first, so if both views are absent the message names fixed_forward_limit.
            id = R.id.fixed_forward_limit;
            TextView fixedForwardLimit = ViewBindings.findChildViewById(rootView, id);
            if (fixedForwardLimit == null) {
                break missingId;
            }

            // The active and forwarding-to rows also use fixed_forward_title; findChildViewById
            // searches only below this rootView, so the shared id resolves to this row's own
            // title.
            id = R.id.fixed_forward_title;
            TextView fixedForwardTitle = ViewBindings.findChildViewById(rootView, id);
            if (fixedForwardTitle == null) {
                break missingId;
            }

            return new RowFixedForwardingLimitBinding((ConstraintLayout) rootView, fixedForwardLimit,
                    fixedForwardTitle);
        }
        // Converts the numeric id kept in id to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
