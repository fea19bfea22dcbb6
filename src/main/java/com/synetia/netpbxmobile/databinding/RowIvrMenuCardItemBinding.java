/*
 * Binds the row_ivr_menu_card_item layout to seventeen typed fields. The layout is a
 * ConstraintLayout with a card, an edit button, three image buttons, two images, two divider
 * frames and eight text views. Ten of its IDs are the same ones RowIvrCardItemBinding looks up.
 * The other seven form an options set: two dividers, an expand button, a second play-prompt
 * button, and options description, used-elsewhere and prompt-name texts. Both inflate overloads
 * build the tree and delegate to bind. bind looks up all seventeen children in a fixed order and
 * either throws naming the first absent ID or passes them all to the private constructor.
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
 * Every field is set once by the constructor and never reassigned, so a binding is tied to a
 * single inflated row.
 */
public final class RowIvrMenuCardItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton buttonIvrEditItem;

    @NonNull
    public final MaterialCardView cwIvr;

    /**
     * Both the main and the options divider fields must resolve to a FrameLayout, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final FrameLayout dividerIvrMainItem;

    @NonNull
    public final FrameLayout dividerIvrOptionsItem;

    @NonNull
    public final AppCompatImageView imageActiveClockItem;

    /**
     * Three fields share the AppCompatImageButton type, so mixing up their IDs in bind or their
     * order in the constructor would go unnoticed by the compiler.
     */
    @NonNull
    public final AppCompatImageButton imageButtonIvrOptionsExpand;

    @NonNull
    public final AppCompatImageButton imageButtonIvrOptionsPlayPromptItem;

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

    /**
     * Description, used-elsewhere and prompt name each come in a main and an options version, each
     * with its own ID and its own field.
     */
    @NonNull
    public final TextView textIvrOptionsDescriptionIvrItem;

    @NonNull
    public final TextView textIvrOptionsUsedElsewhereItem;

    @NonNull
    public final TextView textIvrUsedElsewhereItem;

    @NonNull
    public final TextView textPromptNameItem;

    @NonNull
    public final TextView textPromptOptionsNameItem;

    /**
     * Takes the root and then the seventeen children, in the same order bind looks them up. With
     * this many TextViews of one type, only an argument's position decides which field it fills.
     */
    private RowIvrMenuCardItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton buttonIvrEditItem, @NonNull MaterialCardView cwIvr,
            @NonNull FrameLayout dividerIvrMainItem, @NonNull FrameLayout dividerIvrOptionsItem,
            @NonNull AppCompatImageView imageActiveClockItem,
            @NonNull AppCompatImageButton imageButtonIvrOptionsExpand,
            @NonNull AppCompatImageButton imageButtonIvrOptionsPlayPromptItem,
            @NonNull AppCompatImageButton imageButtonIvrPlayPromptItem,
            @NonNull AppCompatImageView imageHeaderIvrItem, @NonNull TextView textActiveUntilItem,
            @NonNull TextView textDescriptionIvrItem, @NonNull TextView textHeaderIvrNameItem,
            @NonNull TextView textIvrOptionsDescriptionIvrItem,
            @NonNull TextView textIvrOptionsUsedElsewhereItem,
            @NonNull TextView textIvrUsedElsewhereItem, @NonNull TextView textPromptNameItem,
            @NonNull TextView textPromptOptionsNameItem) {
        this.rootView = rootView;
        this.buttonIvrEditItem = buttonIvrEditItem;
        this.cwIvr = cwIvr;
        this.dividerIvrMainItem = dividerIvrMainItem;
        this.dividerIvrOptionsItem = dividerIvrOptionsItem;
        this.imageActiveClockItem = imageActiveClockItem;
        this.imageButtonIvrOptionsExpand = imageButtonIvrOptionsExpand;
        this.imageButtonIvrOptionsPlayPromptItem = imageButtonIvrOptionsPlayPromptItem;
        this.imageButtonIvrPlayPromptItem = imageButtonIvrPlayPromptItem;
        this.imageHeaderIvrItem = imageHeaderIvrItem;
        this.textActiveUntilItem = textActiveUntilItem;
        this.textDescriptionIvrItem = textDescriptionIvrItem;
        this.textHeaderIvrNameItem = textHeaderIvrNameItem;
        this.textIvrOptionsDescriptionIvrItem = textIvrOptionsDescriptionIvrItem;
        this.textIvrOptionsUsedElsewhereItem = textIvrOptionsUsedElsewhereItem;
        this.textIvrUsedElsewhereItem = textIvrUsedElsewhereItem;
        this.textPromptNameItem = textPromptNameItem;
        this.textPromptOptionsNameItem = textPromptOptionsNameItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the outer ConstraintLayout passed to bind, not the card cw_ivr inside it.
        return rootView;
    }

    @NonNull
    public static RowIvrMenuCardItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, giving a detached row with no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowIvrMenuCardItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so that the returned view is the row root bind needs; parent is passed
        // only so the root gets matching layout params.
        View root = inflater.inflate(R.layout.row_ivr_menu_card_item, parent, false);
        // When true, parent must be non-null, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both overloads end here, so the checks in bind apply to every binding they create.
        return bind(root);
    }

    @NonNull
    public static RowIvrMenuCardItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported.
        int id;
        // A break anywhere below jumps past the return to the error path and skips the remaining
        // lookups.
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

            id = R.id.divider_ivr_main_item;
            FrameLayout dividerIvrMainItem = ViewBindings.findChildViewById(rootView, id);
            if (dividerIvrMainItem == null) {
                break missingId;
            }

            id = R.id.divider_ivr_options_item;
            FrameLayout dividerIvrOptionsItem = ViewBindings.findChildViewById(rootView, id);
            if (dividerIvrOptionsItem == null) {
                break missingId;
            }

            id = R.id.image_active_clock_item;
            AppCompatImageView imageActiveClockItem = ViewBindings.findChildViewById(rootView, id);
            if (imageActiveClockItem == null) {
                break missingId;
            }

            // Lookups run in alphabetical order of ID name, so both options buttons come before
            // image_button_ivr_play_prompt_item. If the expand button and the main play button are
            // both absent, the expand ID is reported.
            id = R.id.image_button_ivr_options_expand;
            AppCompatImageButton imageButtonIvrOptionsExpand = ViewBindings.findChildViewById(rootView, id);
            if (imageButtonIvrOptionsExpand == null) {
                break missingId;
            }

            id = R.id.image_button_ivr_options_play_prompt_item;
            AppCompatImageButton imageButtonIvrOptionsPlayPromptItem = ViewBindings.findChildViewById(rootView, id);
            if (imageButtonIvrOptionsPlayPromptItem == null) {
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

            // If a row has every view except the three options texts, this is the first lookup to
            // fail. The message then names text_ivr_options_description_ivr_item, not the two
            // later ones.
            id = R.id.text_ivr_options_description_ivr_item;
            TextView textIvrOptionsDescriptionIvrItem = ViewBindings.findChildViewById(rootView, id);
            if (textIvrOptionsDescriptionIvrItem == null) {
                break missingId;
            }

            id = R.id.text_ivr_options_used_elsewhere_item;
            TextView textIvrOptionsUsedElsewhereItem = ViewBindings.findChildViewById(rootView, id);
            if (textIvrOptionsUsedElsewhereItem == null) {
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

            id = R.id.text_prompt_options_name_item;
            TextView textPromptOptionsNameItem = ViewBindings.findChildViewById(rootView, id);
            if (textPromptOptionsNameItem == null) {
                break missingId;
            }

            // Reached only after all seventeen lookups succeed. The cast of rootView is the last
            // check, and it fails for a root that is not a ConstraintLayout.
            return new RowIvrMenuCardItemBinding((ConstraintLayout) rootView, buttonIvrEditItem,
                    cwIvr, dividerIvrMainItem, dividerIvrOptionsItem, imageActiveClockItem,
                    imageButtonIvrOptionsExpand, imageButtonIvrOptionsPlayPromptItem,
                    imageButtonIvrPlayPromptItem, imageHeaderIvrItem, textActiveUntilItem,
                    textDescriptionIvrItem, textHeaderIvrNameItem, textIvrOptionsDescriptionIvrItem,
                    textIvrOptionsUsedElsewhereItem, textIvrUsedElsewhereItem, textPromptNameItem,
                    textPromptOptionsNameItem);
        }
        // For example com.synetia.netpbxmobile:id/text_prompt_options_name_item when only the
        // options prompt name view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the resource name in the message tells the cases apart. Shared IDs such as cw_ivr
        // are also looked up by the IVR card row, so such a name alone does not identify the
        // layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
