/*
 * Binds the row_detailed_contact_info layout, exposing its ConstraintLayout root, two
 * AppCompatImageViews, a Guideline and a TextView as final fields. Both inflate overloads build
 * the tree and pass it to bind. bind looks the children up by id in a fixed order, then calls the
 * private constructor. Its four ids match the first four checked by
 * RowDetailedContactGroupHistoryBinding, which also requires a status text view.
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

public final class RowDetailedContactInfoBinding implements ViewBinding {
    /**
     * The root passed to bind after its cast; getRoot returns it unchanged for the life of the
     * binding.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView CategoryImageView;

    @NonNull
    public final Guideline guidelineDetailedContactInfoText;

    @NonNull
    public final AppCompatImageView imageDetailsIndicatorArrowDetailedContact;

    @NonNull
    public final TextView textDetailsDetailedContact;

    /**
     * Private, so a caller cannot supply null views. bind has already checked all four.
     */
    private RowDetailedContactInfoBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView CategoryImageView,
            @NonNull Guideline guidelineDetailedContactInfoText,
            @NonNull AppCompatImageView imageDetailsIndicatorArrowDetailedContact,
            @NonNull TextView textDetailsDetailedContact) {
        this.rootView = rootView;
        this.CategoryImageView = CategoryImageView;
        this.guidelineDetailedContactInfoText = guidelineDetailedContactInfoText;
        this.imageDetailsIndicatorArrowDetailedContact = imageDetailsIndicatorArrowDetailedContact;
        this.textDetailsDetailedContact = textDetailsDetailedContact;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDetailedContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDetailedContactInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lets the inflater create matching layout params. Attaching happens
        // through addView when requested, which throws NullPointerException if the parent is null.
        View root = inflater.inflate(R.layout.row_detailed_contact_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDetailedContactInfoBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // CategoryImageView is checked first. If it and later children are all missing, only
            // its id appears in the message.
            AppCompatImageView CategoryImageView = ViewBindings.findChildViewById(rootView, R.id.CategoryImageView);
            if (CategoryImageView == null) {
                id = R.id.CategoryImageView;
                break missingId;
            }

            Guideline guidelineDetailedContactInfoText = ViewBindings.findChildViewById(rootView, R.id.guideline_detailed_contact_info_text);
            if (guidelineDetailedContactInfoText == null) {
                id = R.id.guideline_detailed_contact_info_text;
                break missingId;
            }

            AppCompatImageView imageDetailsIndicatorArrowDetailedContact = ViewBindings.findChildViewById(rootView, R.id.image_details_indicator_arrow_detailed_contact);
            if (imageDetailsIndicatorArrowDetailedContact == null) {
                id = R.id.image_details_indicator_arrow_detailed_contact;
                break missingId;
            }

            // Last check. A tree missing only this text view passes the first three and ends with
            // id set to text_details_detailed_contact.
            TextView textDetailsDetailedContact = ViewBindings.findChildViewById(rootView, R.id.text_details_detailed_contact);
            if (textDetailsDetailedContact == null) {
                id = R.id.text_details_detailed_contact;
                break missingId;
            }

            // The cast throws ClassCastException when the layout root is not a ConstraintLayout.
            return new RowDetailedContactInfoBinding((ConstraintLayout) rootView, CategoryImageView,
                    guidelineDetailedContactInfoText, imageDetailsIndicatorArrowDetailedContact,
                    textDetailsDetailedContact);
        }
        // The numeric id is turned into its full resource name so the message identifies the
        // missing view readably.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
