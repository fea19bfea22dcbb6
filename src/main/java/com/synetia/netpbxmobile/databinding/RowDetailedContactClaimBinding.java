/*
 * Binds the row_detailed_contact_claim layout, exposing its ConstraintLayout root, two
 * AppCompatImageViews, a Guideline and a TextView as final fields. Either inflate overload creates
 * the tree and passes it to bind. bind checks the four children in declaration order and builds
 * the object only when all are present. Callers can rely on every field being non-null once an
 * instance exists.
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

public final class RowDetailedContactClaimBinding implements ViewBinding {
    /**
     * Only reachable through getRoot. It is fixed at construction, so a binding always refers to
     * the one tree it was built from.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView contactClaimGroupIndicatorArrow;

    @NonNull
    public final Guideline guidelineDetailedContactClaimText;

    @NonNull
    public final AppCompatImageView imageClaimDetailedContact;

    @NonNull
    public final TextView textClaimDetailedContact;

    private RowDetailedContactClaimBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView contactClaimGroupIndicatorArrow,
            @NonNull Guideline guidelineDetailedContactClaimText,
            @NonNull AppCompatImageView imageClaimDetailedContact,
            @NonNull TextView textClaimDetailedContact) {
        this.rootView = rootView;
        this.contactClaimGroupIndicatorArrow = contactClaimGroupIndicatorArrow;
        this.guidelineDetailedContactClaimText = guidelineDetailedContactClaimText;
        this.imageClaimDetailedContact = imageClaimDetailedContact;
        this.textClaimDetailedContact = textClaimDetailedContact;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDetailedContactClaimBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDetailedContactClaimBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params here. Attaching is done by the explicit addView so
        // the root is added exactly once, and only when attachToParent is true; with a null parent
        // that call throws NullPointerException.
        View root = inflater.inflate(R.layout.row_detailed_contact_claim, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDetailedContactClaimBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // Checked first. If both the arrow and image_claim_detailed_contact are absent, only
            // the arrow's id is reported because the block is left at the first gap.
            AppCompatImageView contactClaimGroupIndicatorArrow = ViewBindings.findChildViewById(rootView, R.id.contact_claim_group_indicator_arrow);
            if (contactClaimGroupIndicatorArrow == null) {
                id = R.id.contact_claim_group_indicator_arrow;
                break missingId;
            }

            Guideline guidelineDetailedContactClaimText = ViewBindings.findChildViewById(rootView, R.id.guideline_detailed_contact_claim_text);
            if (guidelineDetailedContactClaimText == null) {
                id = R.id.guideline_detailed_contact_claim_text;
                break missingId;
            }

            AppCompatImageView imageClaimDetailedContact = ViewBindings.findChildViewById(rootView, R.id.image_claim_detailed_contact);
            if (imageClaimDetailedContact == null) {
                id = R.id.image_claim_detailed_contact;
                break missingId;
            }

            TextView textClaimDetailedContact = ViewBindings.findChildViewById(rootView, R.id.text_claim_detailed_contact);
            if (textClaimDetailedContact == null) {
                id = R.id.text_claim_detailed_contact;
                break missingId;
            }

            // All four lookups succeeded here. The cast requires the layout root to be a
            // ConstraintLayout, otherwise ClassCastException.
            return new RowDetailedContactClaimBinding((ConstraintLayout) rootView,
                    contactClaimGroupIndicatorArrow, guidelineDetailedContactClaimText,
                    imageClaimDetailedContact, textClaimDetailedContact);
        }
        // Example: a tree lacking only text_claim_detailed_contact passes three checks and throws
        // with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
