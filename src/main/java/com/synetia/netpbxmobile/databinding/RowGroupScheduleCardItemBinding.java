/*
 * Holds typed references to a group schedule card row: a button, a MaterialCardView, a FrameLayout
 * divider, a header image and three TextViews. inflate builds the row_group_schedule_card_item
 * layout and passes its root to bind, which looks up the seven children by id in order and throws
 * a NullPointerException naming the first one it cannot find. The private constructor is called
 * only from bind, so every instance has all seven views present.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class RowGroupScheduleCardItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton buttonGroupScheduleShowScheduleItem;

    /**
     * Located as a descendant of the root, so the card is not the root; getRoot returns the outer
     * ConstraintLayout.
     */
    @NonNull
    public final MaterialCardView cwGroupSchedule;

    @NonNull
    public final FrameLayout dividerGroupScheduleItem;

    @NonNull
    public final AppCompatImageView imageHeaderGroupScheduleItem;

    @NonNull
    public final TextView textDescriptionGroupScheduleItem;

    @NonNull
    public final TextView textHeaderTitleGroupScheduleItem;

    @NonNull
    public final TextView textTypeNotSupportedGroupScheduleItem;

    private RowGroupScheduleCardItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton buttonGroupScheduleShowScheduleItem,
            @NonNull MaterialCardView cwGroupSchedule, @NonNull FrameLayout dividerGroupScheduleItem,
            @NonNull AppCompatImageView imageHeaderGroupScheduleItem,
            @NonNull TextView textDescriptionGroupScheduleItem,
            @NonNull TextView textHeaderTitleGroupScheduleItem,
            @NonNull TextView textTypeNotSupportedGroupScheduleItem) {
        this.rootView = rootView;
        this.buttonGroupScheduleShowScheduleItem = buttonGroupScheduleShowScheduleItem;
        this.cwGroupSchedule = cwGroupSchedule;
        this.dividerGroupScheduleItem = dividerGroupScheduleItem;
        this.imageHeaderGroupScheduleItem = imageHeaderGroupScheduleItem;
        this.textDescriptionGroupScheduleItem = textDescriptionGroupScheduleItem;
        this.textHeaderTitleGroupScheduleItem = textHeaderTitleGroupScheduleItem;
        this.textTypeNotSupportedGroupScheduleItem = textTypeNotSupportedGroupScheduleItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflate(inflater, null, false): no container for layout params and no
     * attaching.
     */
    @NonNull
    public static RowGroupScheduleCardItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowGroupScheduleCardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root; addView below does so on request, which requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.row_group_schedule_card_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowGroupScheduleCardItemBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // The button is checked first, so with several children absent the message always
            // names the earliest one in this sequence.
            id = R.id.button_group_schedule_show_schedule_item;
            MaterialButton buttonGroupScheduleShowScheduleItem = ViewBindings.findChildViewById(rootView, id);
            if (buttonGroupScheduleShowScheduleItem == null) {
                break missingId;
            }

            id = R.id.cw_group_schedule;
            MaterialCardView cwGroupSchedule = ViewBindings.findChildViewById(rootView, id);
            if (cwGroupSchedule == null) {
                break missingId;
            }

            id = R.id.divider_group_schedule_item;
            FrameLayout dividerGroupScheduleItem = ViewBindings.findChildViewById(rootView, id);
            if (dividerGroupScheduleItem == null) {
                break missingId;
            }

            id = R.id.image_header_group_schedule_item;
            // The variable's type fixes the type findChildViewById returns, so a view with this id
            // of another type throws ClassCastException at this assignment rather than being
            // reported as absent.
            AppCompatImageView imageHeaderGroupScheduleItem = ViewBindings.findChildViewById(rootView, id);
            if (imageHeaderGroupScheduleItem == null) {
                break missingId;
            }

            id = R.id.text_description_group_schedule_item;
            TextView textDescriptionGroupScheduleItem = ViewBindings.findChildViewById(rootView, id);
            if (textDescriptionGroupScheduleItem == null) {
                break missingId;
            }

            id = R.id.text_header_title_group_schedule_item;
            TextView textHeaderTitleGroupScheduleItem = ViewBindings.findChildViewById(rootView, id);
            if (textHeaderTitleGroupScheduleItem == null) {
                break missingId;
            }

            // Last of the seven lookups; if it alone is absent the message names
            // text_type_not_supported_group_schedule_item.
            id = R.id.text_type_not_supported_group_schedule_item;
            TextView textTypeNotSupportedGroupScheduleItem = ViewBindings.findChildViewById(rootView, id);
            if (textTypeNotSupportedGroupScheduleItem == null) {
                break missingId;
            }

            // Reached only after all seven lookups returned non-null; the cast throws
            // ClassCastException if the root is not a ConstraintLayout.
            return new RowGroupScheduleCardItemBinding((ConstraintLayout) rootView,
                    buttonGroupScheduleShowScheduleItem, cwGroupSchedule, dividerGroupScheduleItem,
                    imageHeaderGroupScheduleItem, textDescriptionGroupScheduleItem,
                    textHeaderTitleGroupScheduleItem, textTypeNotSupportedGroupScheduleItem);
        }
        // id still holds the lookup that failed, and getResourceName turns it into a readable
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
