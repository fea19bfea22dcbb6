/*
 * Holds the child views of one inflated row_membership_card_item layout as final fields, so
 * callers reach the edit button, card, divider, header image and three text views without doing
 * their own lookups. Both inflate overloads end in bind, which resolves every child by id in a
 * fixed order and only then calls the private constructor, so an instance exists only once all
 * seven views were found. The root is kept as a ConstraintLayout because bind casts it to that
 * type, and nothing in the binding changes after construction.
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

public final class RowMembershipCardItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton buttonMembershipEditItem;

    @NonNull
    public final MaterialCardView cwMembership;

    @NonNull
    public final FrameLayout dividerMembershipItem;

    @NonNull
    public final AppCompatImageView imageHeaderMembershipItem;

    @NonNull
    public final TextView textDescriptionMembershipItem;

    @NonNull
    public final TextView textHeaderTitleMembershipItem;

    @NonNull
    public final TextView textTypeNotSupportedMembershipItem;

    private RowMembershipCardItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton buttonMembershipEditItem,
            @NonNull MaterialCardView cwMembership, @NonNull FrameLayout dividerMembershipItem,
            @NonNull AppCompatImageView imageHeaderMembershipItem,
            @NonNull TextView textDescriptionMembershipItem,
            @NonNull TextView textHeaderTitleMembershipItem,
            @NonNull TextView textTypeNotSupportedMembershipItem) {
        this.rootView = rootView;
        this.buttonMembershipEditItem = buttonMembershipEditItem;
        this.cwMembership = cwMembership;
        this.dividerMembershipItem = dividerMembershipItem;
        this.imageHeaderMembershipItem = imageHeaderMembershipItem;
        this.textDescriptionMembershipItem = textDescriptionMembershipItem;
        this.textHeaderTitleMembershipItem = textHeaderTitleMembershipItem;
        this.textTypeNotSupportedMembershipItem = textTypeNotSupportedMembershipItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowMembershipCardItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowMembershipCardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the row, while
        // attaching is left to the addView below; with attach false the inflater returns the row
        // itself, which is what bind needs. Setting attachToParent with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.row_membership_card_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowMembershipCardItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // The labeled block is a single exit for absent views: each failed lookup breaks out with
        // id still naming the view it looked for, and only a full pass reaches the return. Because
        // lookups run in this order, if both the edit button and the card are absent, id holds
        // button_membership_edit_item and that is the one reported.
        missingId: {
            id = R.id.button_membership_edit_item;
            MaterialButton buttonMembershipEditItem = ViewBindings.findChildViewById(rootView, id);
            if (buttonMembershipEditItem == null) {
                break missingId;
            }

            id = R.id.cw_membership;
            MaterialCardView cwMembership = ViewBindings.findChildViewById(rootView, id);
            if (cwMembership == null) {
                break missingId;
            }

            id = R.id.divider_membership_item;
            FrameLayout dividerMembershipItem = ViewBindings.findChildViewById(rootView, id);
            if (dividerMembershipItem == null) {
                break missingId;
            }

            id = R.id.image_header_membership_item;
            AppCompatImageView imageHeaderMembershipItem = ViewBindings.findChildViewById(rootView, id);
            if (imageHeaderMembershipItem == null) {
                break missingId;
            }

            id = R.id.text_description_membership_item;
            TextView textDescriptionMembershipItem = ViewBindings.findChildViewById(rootView, id);
            if (textDescriptionMembershipItem == null) {
                break missingId;
            }

            id = R.id.text_header_title_membership_item;
            TextView textHeaderTitleMembershipItem = ViewBindings.findChildViewById(rootView, id);
            if (textHeaderTitleMembershipItem == null) {
                break missingId;
            }

            id = R.id.text_type_not_supported_membership_item;
            TextView textTypeNotSupportedMembershipItem = ViewBindings.findChildViewById(rootView, id);
            if (textTypeNotSupportedMembershipItem == null) {
                break missingId;
            }

            // A layout whose root is not a ConstraintLayout fails this cast with a
            // ClassCastException, not with the message below.
            return new RowMembershipCardItemBinding((ConstraintLayout) rootView, buttonMembershipEditItem, cwMembership, dividerMembershipItem, imageHeaderMembershipItem, textDescriptionMembershipItem, textHeaderTitleMembershipItem, textTypeNotSupportedMembershipItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
