/*
 * Binds the row_detailed_contact_user_state layout, whose root is a RelativeLayout holding an
 * ImageView and a TextView. The inflate overloads build the tree and pass it to bind. bind checks
 * the two children in order and builds the binding only when both exist.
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

public final class RowDetailedContactUserStateBinding implements ViewBinding {
    /**
     * A RelativeLayout, unlike the ConstraintLayout roots of the other row bindings, so bind and
     * getRoot use that type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView userStateIcon;

    @NonNull
    public final TextView userStateText;

    private RowDetailedContactUserStateBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView userStateIcon, @NonNull TextView userStateText) {
        this.rootView = rootView;
        this.userStateIcon = userStateIcon;
        this.userStateText = userStateText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDetailedContactUserStateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDetailedContactUserStateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. The following addView attaches on request and
        // throws NullPointerException if the parent is null.
        View root = inflater.inflate(R.layout.row_detailed_contact_user_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDetailedContactUserStateBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // Checked before user_state_text. If both are missing, only user_state_icon is named.
            ImageView userStateIcon = ViewBindings.findChildViewById(rootView, R.id.user_state_icon);
            if (userStateIcon == null) {
                id = R.id.user_state_icon;
                break missingId;
            }

            TextView userStateText = ViewBindings.findChildViewById(rootView, R.id.user_state_text);
            if (userStateText == null) {
                id = R.id.user_state_text;
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a RelativeLayout.
            return new RowDetailedContactUserStateBinding((RelativeLayout) rootView, userStateIcon,
                    userStateText);
        }
        // Example: with the icon present and user_state_text absent, the message ends with
        // user_state_text's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
