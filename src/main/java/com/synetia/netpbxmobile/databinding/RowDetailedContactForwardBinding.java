/*
 * Binds the row_detailed_contact_forward layout, giving typed access to its ConstraintLayout root,
 * four TextViews, one ImageView and a Guideline. Both inflate overloads inflate the tree and
 * delegate to bind, which looks up the six children in a fixed order and calls the private
 * constructor only when none is missing. Because each field is final and set once, a binding
 * always describes the one view tree passed to bind. A failed lookup surfaces as a
 * NullPointerException naming the resource rather than as a null field later.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowDetailedContactForwardBinding implements ViewBinding {
    /**
     * Root of the row, returned by getRoot. It is the same object that bind received, only cast.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView PamContactFromTextView;

    @NonNull
    public final TextView PamContactInfoTextView;

    @NonNull
    public final TextView PamContactToTextView;

    @NonNull
    public final TextView PamContactTypeTextView;

    @NonNull
    public final ImageView PresenceImageView;

    @NonNull
    public final Guideline guidelineDetailedContactForwardText;

    /**
     * Private so instances come only from bind, which has already checked every argument for null.
     */
    private RowDetailedContactForwardBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView PamContactFromTextView, @NonNull TextView PamContactInfoTextView,
            @NonNull TextView PamContactToTextView, @NonNull TextView PamContactTypeTextView,
            @NonNull ImageView PresenceImageView,
            @NonNull Guideline guidelineDetailedContactForwardText) {
        this.rootView = rootView;
        this.PamContactFromTextView = PamContactFromTextView;
        this.PamContactInfoTextView = PamContactInfoTextView;
        this.PamContactToTextView = PamContactToTextView;
        this.PamContactTypeTextView = PamContactTypeTextView;
        this.PresenceImageView = PresenceImageView;
        this.guidelineDetailedContactForwardText = guidelineDetailedContactForwardText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDetailedContactForwardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDetailedContactForwardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while attach stays false. The addView below performs
        // the attach, so setting attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.row_detailed_contact_forward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDetailedContactForwardBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // The four PamContact text views are checked before PresenceImageView and the
            // guideline. When several are missing, the earliest in this order is the one reported.
            TextView PamContactFromTextView = ViewBindings.findChildViewById(rootView, R.id.PamContactFromTextView);
            if (PamContactFromTextView == null) {
                id = R.id.PamContactFromTextView;
                break missingId;
            }

            TextView PamContactInfoTextView = ViewBindings.findChildViewById(rootView, R.id.PamContactInfoTextView);
            if (PamContactInfoTextView == null) {
                id = R.id.PamContactInfoTextView;
                break missingId;
            }

            TextView PamContactToTextView = ViewBindings.findChildViewById(rootView, R.id.PamContactToTextView);
            if (PamContactToTextView == null) {
                id = R.id.PamContactToTextView;
                break missingId;
            }

            TextView PamContactTypeTextView = ViewBindings.findChildViewById(rootView, R.id.PamContactTypeTextView);
            if (PamContactTypeTextView == null) {
                id = R.id.PamContactTypeTextView;
                break missingId;
            }

            // Declared as a plain ImageView, so any ImageView subclass with this id passes the
            // implicit cast.
            ImageView PresenceImageView = ViewBindings.findChildViewById(rootView, R.id.PresenceImageView);
            if (PresenceImageView == null) {
                id = R.id.PresenceImageView;
                break missingId;
            }

            Guideline guidelineDetailedContactForwardText = ViewBindings.findChildViewById(rootView, R.id.guideline_detailed_contact_forward_text);
            if (guidelineDetailedContactForwardText == null) {
                id = R.id.guideline_detailed_contact_forward_text;
                break missingId;
            }

            // Reached only after all six lookups returned non-null. A root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new RowDetailedContactForwardBinding((ConstraintLayout) rootView,
                    PamContactFromTextView, PamContactInfoTextView, PamContactToTextView,
                    PamContactTypeTextView, PresenceImageView, guidelineDetailedContactForwardText);
        }
        // Example: with every view present except PresenceImageView, id holds
        // R.id.PresenceImageView, and its full resource name ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
