/*
 * Binds the row_incoming_calls_busy layout, a ConstraintLayout with a title and a detail text
 * view, to two typed fields. The inflate overloads build the view tree and hand its root to bind.
 * bind looks up both children and throws if one is missing; otherwise it builds the binding
 * through the private constructor, so a returned binding always has both fields set.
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

public final class RowIncomingCallsBusyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView rowIncomingCallsBusyDetail;

    @NonNull
    public final TextView rowIncomingCallsBusyTitle;

    /**
     * Called only from bind, after both views have been found.
     */
    private RowIncomingCallsBusyBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView rowIncomingCallsBusyDetail,
            @NonNull TextView rowIncomingCallsBusyTitle) {
        this.rootView = rootView;
        this.rowIncomingCallsBusyDetail = rowIncomingCallsBusyDetail;
        this.rowIncomingCallsBusyTitle = rowIncomingCallsBusyTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowIncomingCallsBusyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowIncomingCallsBusyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the row's own root, not parent, comes back for bind; parent
        // only shapes the layout params.
        View root = inflater.inflate(R.layout.row_incoming_calls_busy, parent, false);
        // Needs a non-null parent when true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowIncomingCallsBusyBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported.
        int id;
        missingId: {
            id = R.id.row_incoming_calls_busy_detail;
            TextView rowIncomingCallsBusyDetail = ViewBindings.findChildViewById(rootView, id);
            if (rowIncomingCallsBusyDetail == null) {
                break missingId;
            }

            // Detail is checked before title, so a row missing both reports
            // row_incoming_calls_busy_detail.
            id = R.id.row_incoming_calls_busy_title;
            TextView rowIncomingCallsBusyTitle = ViewBindings.findChildViewById(rootView, id);
            if (rowIncomingCallsBusyTitle == null) {
                break missingId;
            }

            return new RowIncomingCallsBusyBinding((ConstraintLayout) rootView,
                    rowIncomingCallsBusyDetail, rowIncomingCallsBusyTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full name from getResourceName, for example
        // com.synetia.netpbxmobile:id/row_incoming_calls_busy_title.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
