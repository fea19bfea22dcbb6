/*
 * Wraps an inflated row_detailed_contact_child_info layout so callers reach its root
 * ConstraintLayout, one Guideline and two TextViews through final fields instead of repeated id
 * lookups. Both inflate overloads build the view tree and pass it to bind. bind resolves each
 * child by id in a fixed order and only then calls the private constructor. A missing child makes
 * bind throw instead of returning a half-filled object, so every field of a returned instance is
 * non-null.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowDetailedContactChildInfoBinding implements ViewBinding {
    /**
     * Root of the inflated row, set once by the constructor and handed out by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline guidelineDetailedContactChildInfoText;

    @NonNull
    public final TextView textDetailsChildDetailedContact;

    @NonNull
    public final TextView textDetailsTypeChildDetailedContact;

    private RowDetailedContactChildInfoBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline guidelineDetailedContactChildInfoText,
            @NonNull TextView textDetailsChildDetailedContact,
            @NonNull TextView textDetailsTypeChildDetailedContact) {
        this.rootView = rootView;
        this.guidelineDetailedContactChildInfoText = guidelineDetailedContactChildInfoText;
        this.textDetailsChildDetailedContact = textDetailsChildDetailedContact;
        this.textDetailsTypeChildDetailedContact = textDetailsTypeChildDetailedContact;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so no container is used to resolve the root's layout params and
     * nothing is attached.
     */
    @NonNull
    public static RowDetailedContactChildInfoBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDetailedContactChildInfoBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attaching false lets the inflater build layout params suited to the
        // parent without adding the view yet; addView then attaches it only on request, and
        // attachToParent true with a null parent fails there with NullPointerException.
        View root = inflater.inflate(R.layout.row_detailed_contact_child_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDetailedContactChildInfoBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // The lookup's result is cast to the declared type, so a view that has this id but is
            // not a Guideline throws ClassCastException rather than the missing-view exception
            // below.
            Guideline guidelineDetailedContactChildInfoText = ViewBindings.findChildViewById(rootView, R.id.guideline_detailed_contact_child_info_text);
            if (guidelineDetailedContactChildInfoText == null) {
                id = R.id.guideline_detailed_contact_child_info_text;
                break missingId;
            }

            TextView textDetailsChildDetailedContact = ViewBindings.findChildViewById(rootView, R.id.text_details_child_detailed_contact);
            if (textDetailsChildDetailedContact == null) {
                id = R.id.text_details_child_detailed_contact;
                break missingId;
            }

            TextView textDetailsTypeChildDetailedContact = ViewBindings.findChildViewById(rootView, R.id.text_details_type_child_detailed_contact);
            if (textDetailsTypeChildDetailedContact == null) {
                id = R.id.text_details_type_child_detailed_contact;
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            return new RowDetailedContactChildInfoBinding((ConstraintLayout) rootView,
                    guidelineDetailedContactChildInfoText, textDetailsChildDetailedContact,
                    textDetailsTypeChildDetailedContact);
        }
        // Example: if the guideline is found but text_details_child_detailed_contact is not, id
        // holds that second id and the message ends with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
