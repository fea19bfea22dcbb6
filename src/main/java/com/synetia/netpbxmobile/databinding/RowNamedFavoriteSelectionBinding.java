/*
 * Binds the row_named_favorite_selection layout, whose LinearLayout root must contain one
 * CheckedTextView with id FavoriteListSelectName. The inflate overloads inflate that layout and
 * pass the row to bind, which looks up the view and throws a NullPointerException naming the id if
 * it is absent.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowNamedFavoriteSelectionBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull
    public final CheckedTextView FavoriteListSelectName;

    private RowNamedFavoriteSelectionBinding(@NonNull LinearLayout rootView,
            @NonNull CheckedTextView FavoriteListSelectName) {
        this.rootView = rootView;
        this.FavoriteListSelectName = FavoriteListSelectName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowNamedFavoriteSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the row is neither attached nor given layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowNamedFavoriteSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_named_favorite_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowNamedFavoriteSelectionBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.FavoriteListSelectName;
            CheckedTextView FavoriteListSelectName = ViewBindings.findChildViewById(rootView, id);
            if (FavoriteListSelectName == null) {
                break missingId;
            }

            return new RowNamedFavoriteSelectionBinding((LinearLayout) rootView, FavoriteListSelectName);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the exception
        // names the view, as a string ending in id/FavoriteListSelectName, instead of printing a
        // bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
