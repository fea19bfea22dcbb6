/*
 * Holds typed references to a row with a title TextView and a forwarding-target TextView. inflate
 * builds the row_fixed_forwarding_to layout and passes its root to bind, which finds both children
 * by id and throws a NullPointerException naming the first one it cannot find. Callers may also
 * call bind on a row they inflated themselves.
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

public final class RowFixedForwardingToBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView fixedForwardTitle;

    @NonNull
    public final TextView fixedForwardTo;

    private RowFixedForwardingToBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView fixedForwardTitle, @NonNull TextView fixedForwardTo) {
        this.rootView = rootView;
        this.fixedForwardTitle = fixedForwardTitle;
        this.fixedForwardTo = fixedForwardTo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowFixedForwardingToBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): no parent for layout params, no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowFixedForwardingToBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches only through addView below when asked, so attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.row_fixed_forwarding_to, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowFixedForwardingToBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // The title is looked up before the target here, so with both absent the message names
            // fixed_forward_title.
            id = R.id.fixed_forward_title;
            TextView fixedForwardTitle = ViewBindings.findChildViewById(rootView, id);
            if (fixedForwardTitle == null) {
                break missingId;
            }

            id = R.id.fixed_forward_to;
            TextView fixedForwardTo = ViewBindings.findChildViewById(rootView, id);
            if (fixedForwardTo == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new RowFixedForwardingToBinding((ConstraintLayout) rootView, fixedForwardTitle,
                    fixedForwardTo);
        }
        // id still holds the failed lookup's id, which getResourceName converts to a readable
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
