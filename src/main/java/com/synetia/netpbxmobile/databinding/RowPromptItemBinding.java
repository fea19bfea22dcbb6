/*
 * Binds the row_prompt_item layout, a ConstraintLayout row with a play image button, a radio
 * button and two text views for a prompt's display name and description. Both inflate overloads
 * create the row and pass it to bind, which resolves the four children in declaration order and
 * constructs the binding only when all are present; otherwise it throws a NullPointerException
 * that names the first absent id.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class RowPromptItemBinding implements ViewBinding {
    /**
     * The outer ConstraintLayout of the row, returned unchanged by getRoot and never replaced.
     */
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageButton imageButtonPlayPromptItem;

    @NonNull
    public final MaterialRadioButton radioButtonPromptItem;

    @NonNull
    public final TextView textPromptDescriptionItem;

    @NonNull
    public final TextView textPromptDisplayNameItem;

    private RowPromptItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageButton imageButtonPlayPromptItem,
            @NonNull MaterialRadioButton radioButtonPromptItem,
            @NonNull TextView textPromptDescriptionItem,
            @NonNull TextView textPromptDisplayNameItem) {
        this.rootView = rootView;
        this.imageButtonPlayPromptItem = imageButtonPlayPromptItem;
        this.radioButtonPromptItem = radioButtonPromptItem;
        this.textPromptDescriptionItem = textPromptDescriptionItem;
        this.textPromptDisplayNameItem = textPromptDisplayNameItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowPromptItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowPromptItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false lets the inflater apply the parent's layout
        // parameters to the row while still returning the row; the row joins the parent only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.row_prompt_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowPromptItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        // Lookups go play button, radio button, description, display name; with several views
        // absent, the exception names the earliest in this order, for example
        // image_button_play_prompt_item even when the radio button is also absent.
        missingId: {
            id = R.id.image_button_play_prompt_item;
            AppCompatImageButton imageButtonPlayPromptItem = ViewBindings.findChildViewById(rootView, id);
            if (imageButtonPlayPromptItem == null) {
                break missingId;
            }

            id = R.id.radio_button_prompt_item;
            MaterialRadioButton radioButtonPromptItem = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonPromptItem == null) {
                break missingId;
            }

            id = R.id.text_prompt_description_item;
            TextView textPromptDescriptionItem = ViewBindings.findChildViewById(rootView, id);
            if (textPromptDescriptionItem == null) {
                break missingId;
            }

            id = R.id.text_prompt_display_name_item;
            TextView textPromptDisplayNameItem = ViewBindings.findChildViewById(rootView, id);
            if (textPromptDisplayNameItem == null) {
                break missingId;
            }

            // The constructor stores each argument in the field of the same name; the root cast
            // needs the layout's root to be a ConstraintLayout.
            return new RowPromptItemBinding((ConstraintLayout) rootView,
                imageButtonPlayPromptItem, radioButtonPromptItem, textPromptDescriptionItem,
                textPromptDisplayNameItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
