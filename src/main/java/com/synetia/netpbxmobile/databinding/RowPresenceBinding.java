/*
 * Binds the row_presence layout, a RelativeLayout row with four text views: FromPresenceTextView,
 * PresenceCodeTextView, PresenceInfoTextView and ToPresenceTextView. inflate builds the row from
 * that layout and hands it to bind, which finds each text view among the root's descendants, stops
 * at the first absent one with a NullPointerException naming it, and otherwise builds the binding.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowPresenceBinding implements ViewBinding {
    private final RelativeLayout rootView;

    @NonNull
    public final TextView FromPresenceTextView;

    @NonNull
    public final TextView PresenceCodeTextView;

    @NonNull
    public final TextView PresenceInfoTextView;

    @NonNull
    public final TextView ToPresenceTextView;

    /**
     * All four view parameters share the type TextView, so the compiler cannot catch a swapped
     * argument; bind passes them in the same order as the fields are declared.
     */
    private RowPresenceBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView FromPresenceTextView, @NonNull TextView PresenceCodeTextView,
            @NonNull TextView PresenceInfoTextView, @NonNull TextView ToPresenceTextView) {
        this.rootView = rootView;
        this.FromPresenceTextView = FromPresenceTextView;
        this.PresenceCodeTextView = PresenceCodeTextView;
        this.PresenceInfoTextView = PresenceInfoTextView;
        this.ToPresenceTextView = ToPresenceTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowPresenceBinding inflate(@NonNull LayoutInflater inflater) {
        // Form with no parent and no attachment; the caller decides later where the row goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowPresenceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_presence, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowPresenceBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            // ViewBindings.findChildViewById searches only below rootView and returns null on no
            // match, so an id carried by the root itself does not count as finding the view.
            id = R.id.FromPresenceTextView;
            TextView FromPresenceTextView = ViewBindings.findChildViewById(rootView, id);
            if (FromPresenceTextView == null) {
                break missingId;
            }

            id = R.id.PresenceCodeTextView;
            TextView PresenceCodeTextView = ViewBindings.findChildViewById(rootView, id);
            if (PresenceCodeTextView == null) {
                break missingId;
            }

            id = R.id.PresenceInfoTextView;
            TextView PresenceInfoTextView = ViewBindings.findChildViewById(rootView, id);
            if (PresenceInfoTextView == null) {
                break missingId;
            }

            id = R.id.ToPresenceTextView;
            TextView ToPresenceTextView = ViewBindings.findChildViewById(rootView, id);
            if (ToPresenceTextView == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout.
            return new RowPresenceBinding((RelativeLayout) rootView, FromPresenceTextView,
                PresenceCodeTextView, PresenceInfoTextView, ToPresenceTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
