/*
 * Holds typed references to a swipeable group row whose root is a SwipeRevealLayout. inflate
 * builds the row_group layout and passes its root to bind, which looks up eleven children by id in
 * a fixed order and throws a NullPointerException naming the first one it cannot find. The root is
 * exposed twice, through getRoot and through groupMainSwipeRevealLayout, and both refer to the
 * same object. Every field is final and set once by the private constructor, which only bind
 * calls.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.utils.SwipeRevealLayout;

public final class RowGroupBinding implements ViewBinding {
    @NonNull
    private final SwipeRevealLayout rootView;

    @NonNull
    public final TextView GroupNameTextView;

    @NonNull
    public final TextView LoggedinTextView;

    @NonNull
    public final TextView extendedGroupNextDate;

    /**
     * Same object as rootView: bind casts the root rather than searching for a child with this
     * name.
     */
    @NonNull
    public final SwipeRevealLayout groupMainSwipeRevealLayout;

    @NonNull
    public final ImageView groupStatus;

    /**
     * A Guideline is only a layout helper, but it is still a required lookup, so its absence also
     * makes bind throw.
     */
    @NonNull
    public final Guideline guidelineGroupText;

    @NonNull
    public final ImageView imageSwipeIndicator;

    @NonNull
    public final ImageView infoButton;

    @NonNull
    public final FrameLayout infoFrameLayout;

    @NonNull
    public final ImageView openCloseButton;

    @NonNull
    public final FrameLayout openCloseFrameLayout;

    /**
     * Found as a descendant of the swipe root, unlike groupMainSwipeRevealLayout, which is the
     * root itself.
     */
    @NonNull
    public final ConstraintLayout rowGroupMainConstraintLayout;

    private RowGroupBinding(@NonNull SwipeRevealLayout rootView,
            @NonNull TextView GroupNameTextView, @NonNull TextView LoggedinTextView,
            @NonNull TextView extendedGroupNextDate,
            @NonNull SwipeRevealLayout groupMainSwipeRevealLayout, @NonNull ImageView groupStatus,
            @NonNull Guideline guidelineGroupText, @NonNull ImageView imageSwipeIndicator,
            @NonNull ImageView infoButton, @NonNull FrameLayout infoFrameLayout,
            @NonNull ImageView openCloseButton, @NonNull FrameLayout openCloseFrameLayout,
            @NonNull ConstraintLayout rowGroupMainConstraintLayout) {
        this.rootView = rootView;
        this.GroupNameTextView = GroupNameTextView;
        this.LoggedinTextView = LoggedinTextView;
        this.extendedGroupNextDate = extendedGroupNextDate;
        this.groupMainSwipeRevealLayout = groupMainSwipeRevealLayout;
        this.groupStatus = groupStatus;
        this.guidelineGroupText = guidelineGroupText;
        this.imageSwipeIndicator = imageSwipeIndicator;
        this.infoButton = infoButton;
        this.infoFrameLayout = infoFrameLayout;
        this.openCloseButton = openCloseButton;
        this.openCloseFrameLayout = openCloseFrameLayout;
        this.rowGroupMainConstraintLayout = rowGroupMainConstraintLayout;
    }

    @Override
    @NonNull
    public SwipeRevealLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching; the root then gets no layout params from a
     * container.
     */
    @NonNull
    public static RowGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and attaches only through addView below, so attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.row_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowGroupBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // Order matters for the message: lookups run top to bottom and the first null breaks
            // out, so later absent views are never reported.
            id = R.id.GroupNameTextView;
            TextView GroupNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (GroupNameTextView == null) {
                break missingId;
            }

            id = R.id.LoggedinTextView;
            TextView LoggedinTextView = ViewBindings.findChildViewById(rootView, id);
            if (LoggedinTextView == null) {
                break missingId;
            }

            id = R.id.extended_group_next_date;
            TextView extendedGroupNextDate = ViewBindings.findChildViewById(rootView, id);
            if (extendedGroupNextDate == null) {
                break missingId;
            }

            // The cast runs between lookups: if the first three children exist but the root is not
            // a SwipeRevealLayout, a ClassCastException is thrown before groupStatus is even
            // searched for.
            SwipeRevealLayout groupMainSwipeRevealLayout = (SwipeRevealLayout) rootView;

            id = R.id.groupStatus;
            ImageView groupStatus = ViewBindings.findChildViewById(rootView, id);
            if (groupStatus == null) {
                break missingId;
            }

            id = R.id.guideline_group_text;
            // findChildViewById's return type is inferred from the variable, so a view with this
            // id of another type throws ClassCastException here instead of a NullPointerException.
            Guideline guidelineGroupText = ViewBindings.findChildViewById(rootView, id);
            if (guidelineGroupText == null) {
                break missingId;
            }

            id = R.id.image_swipe_indicator;
            ImageView imageSwipeIndicator = ViewBindings.findChildViewById(rootView, id);
            if (imageSwipeIndicator == null) {
                break missingId;
            }

            id = R.id.info_button;
            ImageView infoButton = ViewBindings.findChildViewById(rootView, id);
            if (infoButton == null) {
                break missingId;
            }

            id = R.id.info_frame_layout;
            FrameLayout infoFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoFrameLayout == null) {
                break missingId;
            }

            id = R.id.open_close_button;
            ImageView openCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (openCloseButton == null) {
                break missingId;
            }

            id = R.id.open_close_frame_layout;
            FrameLayout openCloseFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (openCloseFrameLayout == null) {
                break missingId;
            }

            // Last lookup; if every earlier view exists but this one does not, the message names
            // row_group_main_constraint_layout.
            id = R.id.row_group_main_constraint_layout;
            ConstraintLayout rowGroupMainConstraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (rowGroupMainConstraintLayout == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded, so every constructor argument is
            // non-null.
            return new RowGroupBinding((SwipeRevealLayout) rootView, GroupNameTextView, LoggedinTextView,
                    extendedGroupNextDate, groupMainSwipeRevealLayout, groupStatus, guidelineGroupText,
                    imageSwipeIndicator, infoButton, infoFrameLayout, openCloseButton, openCloseFrameLayout,
                    rowGroupMainConstraintLayout);
        }
        // Converts the stored numeric id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
