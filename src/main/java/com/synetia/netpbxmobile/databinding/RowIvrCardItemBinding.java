/*
 * Binds the row_ivr_card_item layout to eleven typed fields. The layout is a ConstraintLayout
 * holding a card, an edit button, a play-prompt image button, two images, a divider frame and five
 * text views. Callers get a binding from either inflate overload or by passing an existing row to
 * bind. Every route ends in bind, which looks up each child by ID, stops at the first one not
 * found and throws naming it, and otherwise hands all eleven to the private constructor. So a
 * returned binding always has every field filled.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Several IDs here, such as button_ivr_edit_item, cw_ivr and text_prompt_name_item, are also
 * looked up by RowIvrMenuCardItemBinding. An error naming one of them does not by itself tell
 * which row layout was being bound.
 */
public final class RowIvrCardItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton buttonIvrEditItem;

    /**
     * The card is found as a child under rootView; getRoot returns the surrounding
     * ConstraintLayout, not this card.
     */
    @NonNull
    public final MaterialCardView cwIvr;

    /**
     * The view with this ID must be a FrameLayout, or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final FrameLayout dividerIvrItem;

    @NonNull
    public final AppCompatImageView imageActiveClockItem;

    @NonNull
    public final AppCompatImageButton imageButtonIvrPlayPromptItem;

    @NonNull
    public final AppCompatImageView imageHeaderIvrItem;

    @NonNull
    public final TextView textActiveUntilItem;

    @NonNull
    public final TextView textDescriptionIvrItem;

    @NonNull
    public final TextView textHeaderIvrNameItem;

    @NonNull
    public final TextView textIvrUsedElsewhereItem;

    @NonNull
    public final TextView textPromptNameItem;

    /**
     * Parameters follow the lookup order in bind. Swapping two of the same type, such as the
     * TextViews, would still compile but fill the wrong fields.
     */
    private RowIvrCardItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton buttonIvrEditItem, @NonNull MaterialCardView cwIvr,
            @NonNull FrameLayout dividerIvrItem, @NonNull AppCompatImageView imageActiveClockItem,
            @NonNull AppCompatImageButton imageButtonIvrPlayPromptItem,
            @NonNull AppCompatImageView imageHeaderIvrItem, @NonNull TextView textActiveUntilItem,
            @NonNull TextView textDescriptionIvrItem, @NonNull TextView textHeaderIvrNameItem,
            @NonNull TextView textIvrUsedElsewhereItem, @NonNull TextView textPromptNameItem) {
        this.rootView = rootView;
        this.buttonIvrEditItem = buttonIvrEditItem;
        this.cwIvr = cwIvr;
        this.dividerIvrItem = dividerIvrItem;
        this.imageActiveClockItem = imageActiveClockItem;
        this.imageButtonIvrPlayPromptItem = imageButtonIvrPlayPromptItem;
        this.imageHeaderIvrItem = imageHeaderIvrItem;
        this.textActiveUntilItem = textActiveUntilItem;
        this.textDescriptionIvrItem = textDescriptionIvrItem;
        this.textHeaderIvrNameItem = textHeaderIvrNameItem;
        this.textIvrUsedElsewhereItem = textIvrUsedElsewhereItem;
        this.textPromptNameItem = textPromptNameItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowIvrCardItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a detached row with no parent layout params; the caller must add getRoot to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowIvrCardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so that inflate returns the row root that bind needs; passing parent
        // still lets the root get matching layout params.
        View root = inflater.inflate(R.layout.row_ivr_card_item, parent, false);
        // Attaches only after inflation; true with a null parent throws in addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowIvrCardItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported.
        int id;
        // Any break skips the return and drops to the error path; the only normal exit is the
        // return at the end of the block.
        missingId: {
            id = R.id.button_ivr_edit_item;
            MaterialButton buttonIvrEditItem = ViewBindings.findChildViewById(rootView, id);
            if (buttonIvrEditItem == null) {
                break missingId;
            }

            id = R.id.cw_ivr;
            MaterialCardView cwIvr = ViewBindings.findChildViewById(rootView, id);
            if (cwIvr == null) {
                break missingId;
            }

            id = R.id.divider_ivr_item;
            FrameLayout dividerIvrItem = ViewBindings.findChildViewById(rootView, id);
            if (dividerIvrItem == null) {
                break missingId;
            }

            id = R.id.image_active_clock_item;
            AppCompatImageView imageActiveClockItem = ViewBindings.findChildViewById(rootView, id);
            if (imageActiveClockItem == null) {
                break missingId;
            }

            id = R.id.image_button_ivr_play_prompt_item;
            AppCompatImageButton imageButtonIvrPlayPromptItem = ViewBindings.findChildViewById(rootView, id);
            if (imageButtonIvrPlayPromptItem == null) {
                break missingId;
            }

            id = R.id.image_header_ivr_item;
            AppCompatImageView imageHeaderIvrItem = ViewBindings.findChildViewById(rootView, id);
            if (imageHeaderIvrItem == null) {
                break missingId;
            }

            id = R.id.text_active_until_item;
            TextView textActiveUntilItem = ViewBindings.findChildViewById(rootView, id);
            if (textActiveUntilItem == null) {
                break missingId;
            }

            id = R.id.text_description_ivr_item;
            TextView textDescriptionIvrItem = ViewBindings.findChildViewById(rootView, id);
            if (textDescriptionIvrItem == null) {
                break missingId;
            }

            id = R.id.text_header_ivr_name_item;
            TextView textHeaderIvrNameItem = ViewBindings.findChildViewById(rootView, id);
            if (textHeaderIvrNameItem == null) {
                break missingId;
            }

            id = R.id.text_ivr_used_elsewhere_item;
            TextView textIvrUsedElsewhereItem = ViewBindings.findChildViewById(rootView, id);
            if (textIvrUsedElsewhereItem == null) {
                break missingId;
            }

            id = R.id.text_prompt_name_item;
            TextView textPromptNameItem = ViewBindings.findChildViewById(rootView, id);
            if (textPromptNameItem == null) {
                break missingId;
            }

            // The cast is the last check: a root of any other class throws ClassCastException even
            // though every child was found.
            return new RowIvrCardItemBinding((ConstraintLayout) rootView, buttonIvrEditItem, cwIvr,
                    dividerIvrItem, imageActiveClockItem, imageButtonIvrPlayPromptItem,
                    imageHeaderIvrItem, textActiveUntilItem, textDescriptionIvrItem,
                    textHeaderIvrNameItem, textIvrUsedElsewhereItem, textPromptNameItem);
        }
        // For example com.synetia.netpbxmobile:id/text_prompt_name_item when only the prompt name
        // view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here with an exception means a bad row is caught during bind instead of
        // surfacing later as a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
