/*
 * Binds the row_instantmessage layout, a LinearLayout with a date text view and a message text
 * view, to typed fields. The inflate overloads build the tree and delegate to bind. bind looks up
 * both children by ID and either returns a binding holding them or throws, naming the first one
 * absent.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowInstantmessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView IMDateTextView;

    @NonNull
    public final TextView IMessageTextView;

    /**
     * Private; only bind constructs a binding, so both text views are known to be non-null.
     */
    private RowInstantmessageBinding(@NonNull LinearLayout rootView,
            @NonNull TextView IMDateTextView, @NonNull TextView IMessageTextView) {
        this.rootView = rootView;
        this.IMDateTextView = IMDateTextView;
        this.IMessageTextView = IMessageTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowInstantmessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowInstantmessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here so that the returned view is the message row itself and not parent.
        View root = inflater.inflate(R.layout.row_instantmessage, parent, false);
        // When true, parent must be non-null, or addView fails with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowInstantmessageBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported.
        int id;
        missingId: {
            id = R.id.IMDateTextView;
            TextView IMDateTextView = ViewBindings.findChildViewById(rootView, id);
            if (IMDateTextView == null) {
                break missingId;
            }

            // Reached only when the date view exists, so a row missing both views reports the date
            // ID.
            id = R.id.IMessageTextView;
            TextView IMessageTextView = ViewBindings.findChildViewById(rootView, id);
            if (IMessageTextView == null) {
                break missingId;
            }

            return new RowInstantmessageBinding((LinearLayout) rootView, IMDateTextView,
                    IMessageTextView);
        }
        // Names the first absent ID, for example com.synetia.netpbxmobile:id/IMDateTextView when
        // the date view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
