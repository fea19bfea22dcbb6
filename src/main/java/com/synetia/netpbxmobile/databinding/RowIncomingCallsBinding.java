/*
 * Binds the row_incoming_calls layout, a LinearLayout holding one image and five text views, to
 * typed fields so callers need no ID lookups of their own. Both inflate overloads build the view
 * tree and pass its root to bind. bind finds each child by ID and creates the binding through the
 * private constructor. A binding exists only once every child has been found; a row missing any of
 * them fails inside bind with an exception naming the ID.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

/**
 * All fields are final and set once, so a binding stays tied to the one row it was built from.
 */
public final class RowIncomingCallsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView rowFixedForwardingActiveImageView;

    @NonNull
    public final TextView rowFixedForwardingForwardActive;

    @NonNull
    public final TextView rowFixedForwardingForwardBusyInfo;

    @NonNull
    public final TextView rowFixedForwardingForwardTo;

    @NonNull
    public final TextView rowFixedForwardingLimit;

    @NonNull
    public final TextView rowFixedForwardingTitle;

    /**
     * Private, so bind is the only caller and has checked every argument for null.
     */
    private RowIncomingCallsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView rowFixedForwardingActiveImageView,
            @NonNull TextView rowFixedForwardingForwardActive,
            @NonNull TextView rowFixedForwardingForwardBusyInfo,
            @NonNull TextView rowFixedForwardingForwardTo,
            @NonNull TextView rowFixedForwardingLimit,
            @NonNull TextView rowFixedForwardingTitle) {
        this.rootView = rootView;
        this.rowFixedForwardingActiveImageView = rowFixedForwardingActiveImageView;
        this.rowFixedForwardingForwardActive = rowFixedForwardingForwardActive;
        this.rowFixedForwardingForwardBusyInfo = rowFixedForwardingForwardBusyInfo;
        this.rowFixedForwardingForwardTo = rowFixedForwardingForwardTo;
        this.rowFixedForwardingLimit = rowFixedForwardingLimit;
        this.rowFixedForwardingTitle = rowFixedForwardingTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the row comes back detached and gets no layout params
     * from a parent; the caller must add getRoot to a container itself.
     */
    @NonNull
    public static RowIncomingCallsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowIncomingCallsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false so that inflate returns the row's own root, which is what bind
        // needs, rather than parent. Parent is still passed so the root gets layout params suited
        // to it.
        View root = inflater.inflate(R.layout.row_incoming_calls, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose tree holds these IDs. A child found under an ID but of another class
     * throws ClassCastException on assignment.
     */
    @NonNull
    public static RowIncomingCallsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported.
        int id;
        // A break jumps past the return to the error path below. The block is left normally only
        // through the return.
        missingId: {
            id = R.id.row_fixed_forwarding_active_image_view;
            ImageView rowFixedForwardingActiveImageView = ViewBindings.findChildViewById(rootView, id);
            if (rowFixedForwardingActiveImageView == null) {
                break missingId;
            }

            id = R.id.row_fixed_forwarding_forward_active;
            TextView rowFixedForwardingForwardActive = ViewBindings.findChildViewById(rootView, id);
            if (rowFixedForwardingForwardActive == null) {
                break missingId;
            }

            id = R.id.row_fixed_forwarding_forward_busy_info;
            TextView rowFixedForwardingForwardBusyInfo = ViewBindings.findChildViewById(rootView, id);
            if (rowFixedForwardingForwardBusyInfo == null) {
                break missingId;
            }

            id = R.id.row_fixed_forwarding_forward_to;
            TextView rowFixedForwardingForwardTo = ViewBindings.findChildViewById(rootView, id);
            if (rowFixedForwardingForwardTo == null) {
                break missingId;
            }

            // Lookups run in alphabetical order of ID name, so the earliest missing ID is the one
            // reported. If both limit and title are absent, the message names
            // row_fixed_forwarding_limit, because this check runs first.
            id = R.id.row_fixed_forwarding_limit;
            TextView rowFixedForwardingLimit = ViewBindings.findChildViewById(rootView, id);
            if (rowFixedForwardingLimit == null) {
                break missingId;
            }

            id = R.id.row_fixed_forwarding_title;
            TextView rowFixedForwardingTitle = ViewBindings.findChildViewById(rootView, id);
            if (rowFixedForwardingTitle == null) {
                break missingId;
            }

            // The cast is the last check: a root that is not a LinearLayout throws
            // ClassCastException even when every child was found.
            return new RowIncomingCallsBinding((LinearLayout) rootView,
                    rowFixedForwardingActiveImageView, rowFixedForwardingForwardActive,
                    rowFixedForwardingForwardBusyInfo, rowFixedForwardingForwardTo,
                    rowFixedForwardingLimit, rowFixedForwardingTitle);
        }
        // id still holds the lookup that failed. The name has the form package:id/entry, for
        // example com.synetia.netpbxmobile:id/row_fixed_forwarding_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
