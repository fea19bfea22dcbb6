/*
 * Holds a typed reference to the single CheckedTextView of a group filter row whose root is a
 * LinearLayout. inflate builds the row_group_filter layout and passes its root to bind, which
 * looks up that one child and throws a NullPointerException naming its id if it is absent.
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

public final class RowGroupFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Shares the GroupNameTextView id with the group row but is a CheckedTextView here; each
     * binding looks it up only inside its own root.
     */
    @NonNull
    public final CheckedTextView GroupNameTextView;

    private RowGroupFilterBinding(@NonNull LinearLayout rootView,
            @NonNull CheckedTextView GroupNameTextView) {
        this.rootView = rootView;
        this.GroupNameTextView = GroupNameTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowGroupFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowGroupFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens only through addView below, so attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.row_group_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowGroupFilterBinding bind(@NonNull View rootView) {
        // With a single lookup there is no labeled block: the error is thrown right where the null
        // is found.
        int id = R.id.GroupNameTextView;
        CheckedTextView GroupNameTextView = ViewBindings.findChildViewById(rootView, id);
        if (GroupNameTextView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast throws ClassCastException if the root is not a LinearLayout.
        return new RowGroupFilterBinding((LinearLayout) rootView, GroupNameTextView);
    }
}
