/*
 * Binds the row_phone layout, whose ConstraintLayout root holds a name text, a detail text and a
 * SwitchMaterial toggle. Callers either inflate the layout through one of the two inflate
 * overloads or pass an existing row to bind; both paths look up phoneDetailTextView,
 * phoneIsCallTypeActive and phoneNameTextView in that order and construct the binding only if all
 * three exist.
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

public final class RowPhoneBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView phoneDetailTextView;

    @NonNull
    public final SwitchMaterial phoneIsCallTypeActive;

    @NonNull
    public final TextView phoneNameTextView;

    /**
     * Takes the views in the order bind resolved them; the fields are final, so a binding always
     * refers to the same three views of one row.
     */
    private RowPhoneBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView phoneDetailTextView,
            @NonNull SwitchMaterial phoneIsCallTypeActive, @NonNull TextView phoneNameTextView) {
        this.rootView = rootView;
        this.phoneDetailTextView = phoneDetailTextView;
        this.phoneIsCallTypeActive = phoneIsCallTypeActive;
        this.phoneNameTextView = phoneNameTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowPhoneBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // Each step overwrites id before its lookup, so when a break leaves the block, id is the
        // view that was just not found rather than one checked earlier; a row lacking only the
        // switch reports phoneIsCallTypeActive.
        missingId: {
            id = R.id.phoneDetailTextView;
            TextView phoneDetailTextView = ViewBindings.findChildViewById(rootView, id);
            if (phoneDetailTextView == null) {
                break missingId;
            }

            id = R.id.phoneIsCallTypeActive;
            SwitchMaterial phoneIsCallTypeActive = ViewBindings.findChildViewById(rootView, id);
            if (phoneIsCallTypeActive == null) {
                break missingId;
            }

            id = R.id.phoneNameTextView;
            TextView phoneNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (phoneNameTextView == null) {
                break missingId;
            }

            return new RowPhoneBinding((ConstraintLayout) rootView, phoneDetailTextView,
                phoneIsCallTypeActive, phoneNameTextView);
        }
        // Only reached through a break, since a complete pass returns inside the block; the
        // failure is raised as a NullPointerException carrying the resolved resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
