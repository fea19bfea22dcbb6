/*
 * Binds the row_detailed_contact_mail layout, exposing its ConstraintLayout root, two TextViews, a
 * Guideline and an AppCompatImageView as final fields. Either inflate overload creates the tree
 * and delegates to bind. bind verifies each child by id in declaration order before constructing
 * the binding, so no field of a returned instance is null.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowDetailedContactMailBinding implements ViewBinding {
    /**
     * Fixed root of the row, returned by getRoot and never replaced.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView PhoneNumberTypeTextView;

    @NonNull
    public final Guideline guidelineDetailedContactText;

    @NonNull
    public final AppCompatImageView imageMailDetailedContact;

    @NonNull
    public final TextView textMailDetailedContact;

    /**
     * Private so the only way in is bind, after its four null checks.
     */
    private RowDetailedContactMailBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView PhoneNumberTypeTextView,
            @NonNull Guideline guidelineDetailedContactText,
            @NonNull AppCompatImageView imageMailDetailedContact,
            @NonNull TextView textMailDetailedContact) {
        this.rootView = rootView;
        this.PhoneNumberTypeTextView = PhoneNumberTypeTextView;
        this.guidelineDetailedContactText = guidelineDetailedContactText;
        this.imageMailDetailedContact = imageMailDetailedContact;
        this.textMailDetailedContact = textMailDetailedContact;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDetailedContactMailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDetailedContactMailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attach false gives the root the parent's layout params.
        // The addView below does the attaching, and it throws NullPointerException when
        // attachToParent is true and the parent is null.
        View root = inflater.inflate(R.layout.row_detailed_contact_mail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDetailedContactMailBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // Checked first. A tree missing both this and text_mail_detailed_contact reports only
            // PhoneNumberTypeTextView.
            TextView PhoneNumberTypeTextView = ViewBindings.findChildViewById(rootView, R.id.PhoneNumberTypeTextView);
            if (PhoneNumberTypeTextView == null) {
                id = R.id.PhoneNumberTypeTextView;
                break missingId;
            }

            Guideline guidelineDetailedContactText = ViewBindings.findChildViewById(rootView, R.id.guideline_detailed_contact_text);
            if (guidelineDetailedContactText == null) {
                id = R.id.guideline_detailed_contact_text;
                break missingId;
            }

            // The implicit cast means a view with this id that is not an AppCompatImageView throws
            // ClassCastException, not the missing-view exception.
            AppCompatImageView imageMailDetailedContact = ViewBindings.findChildViewById(rootView, R.id.image_mail_detailed_contact);
            if (imageMailDetailedContact == null) {
                id = R.id.image_mail_detailed_contact;
                break missingId;
            }

            TextView textMailDetailedContact = ViewBindings.findChildViewById(rootView, R.id.text_mail_detailed_contact);
            if (textMailDetailedContact == null) {
                id = R.id.text_mail_detailed_contact;
                break missingId;
            }

            // All four children were found. A non-ConstraintLayout root throws ClassCastException
            // here.
            return new RowDetailedContactMailBinding((ConstraintLayout) rootView,
                    PhoneNumberTypeTextView, guidelineDetailedContactText, imageMailDetailedContact,
                    textMailDetailedContact);
        }
        // Example: a tree holding everything but image_mail_detailed_contact fails at the third
        // check, and the message ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
