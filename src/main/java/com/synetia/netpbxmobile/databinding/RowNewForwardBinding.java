/*
 * Binds the row_new_forward layout: a RelativeLayout row holding an icon and a name text view,
 * exposed as absenceTypeIcon and absenceTypeName. inflate produces the row, and bind checks both
 * children by id before the private constructor stores them; the first absent one, in the order
 * icon then name, is the id reported in the thrown NullPointerException.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowNewForwardBinding implements ViewBinding {
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView absenceTypeIcon;

    @NonNull
    public final TextView absenceTypeName;

    private RowNewForwardBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView absenceTypeIcon, @NonNull TextView absenceTypeName) {
        this.rootView = rootView;
        this.absenceTypeIcon = absenceTypeIcon;
        this.absenceTypeName = absenceTypeName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowNewForwardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowNewForwardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the row itself; when
        // attachToParent is set the row is added to the parent afterwards, which then requires
        // parent to be non-null.
        View root = inflater.inflate(R.layout.row_new_forward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowNewForwardBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.absence_type_icon;
            ImageView absenceTypeIcon = ViewBindings.findChildViewById(rootView, id);
            if (absenceTypeIcon == null) {
                break missingId;
            }

            id = R.id.absence_type_name;
            TextView absenceTypeName = ViewBindings.findChildViewById(rootView, id);
            if (absenceTypeName == null) {
                break missingId;
            }

            // The row's root must be a RelativeLayout; bind casts without checking, so any other
            // root type throws ClassCastException here, after both children were found.
            return new RowNewForwardBinding((RelativeLayout) rootView, absenceTypeIcon,
                absenceTypeName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
