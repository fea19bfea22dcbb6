/*
 * Binds the row_detailed_contact_group_history layout, exposing its ConstraintLayout root, two
 * AppCompatImageViews, a Guideline and two TextViews as final fields. The inflate overloads build
 * the tree and hand it to bind. bind resolves each child by id in turn and constructs the binding
 * only when all five are found. It shares four ids with RowDetailedContactInfoBinding and adds
 * text_details_detailed_contact_status, so this class needs a tree carrying that extra view while
 * the other does not.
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

public final class RowDetailedContactGroupHistoryBinding implements ViewBinding {
    /**
     * Root ConstraintLayout, fixed at construction and exposed through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the view found under R.id.CategoryImageView, the same id that
     * RowDetailedContactInfoBinding looks up.
     */
    @NonNull
    public final AppCompatImageView CategoryImageView;

    @NonNull
    public final Guideline guidelineDetailedContactInfoText;

    @NonNull
    public final AppCompatImageView imageDetailsIndicatorArrowDetailedContact;

    @NonNull
    public final TextView textDetailsDetailedContact;

    /**
     * The one child this binding needs beyond those of RowDetailedContactInfoBinding.
     */
    @NonNull
    public final TextView textDetailsDetailedContactStatus;

    /**
     * Private so every instance goes through bind's null checks first.
     */
    private RowDetailedContactGroupHistoryBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView CategoryImageView,
            @NonNull Guideline guidelineDetailedContactInfoText,
            @NonNull AppCompatImageView imageDetailsIndicatorArrowDetailedContact,
            @NonNull TextView textDetailsDetailedContact,
            @NonNull TextView textDetailsDetailedContactStatus) {
        this.rootView = rootView;
        this.CategoryImageView = CategoryImageView;
        this.guidelineDetailedContactInfoText = guidelineDetailedContactInfoText;
        this.imageDetailsIndicatorArrowDetailedContact = imageDetailsIndicatorArrowDetailedContact;
        this.textDetailsDetailedContact = textDetailsDetailedContact;
        this.textDetailsDetailedContactStatus = textDetailsDetailedContactStatus;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDetailedContactGroupHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDetailedContactGroupHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params. The separate addView attaches when asked, and
        // with attachToParent true and a null parent it throws NullPointerException.
        View root = inflater.inflate(R.layout.row_detailed_contact_group_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDetailedContactGroupHistoryBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // The result of each lookup is cast to the local's type. A view with this id of an
            // unrelated type throws ClassCastException instead of reaching the missing-id path.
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

            TextView textDetailsDetailedContact = ViewBindings.findChildViewById(rootView, R.id.text_details_detailed_contact);
            if (textDetailsDetailedContact == null) {
                id = R.id.text_details_detailed_contact;
                break missingId;
            }

            // Checked last. A row_detailed_contact_info tree therefore passes the first four
            // checks and fails here.
            TextView textDetailsDetailedContactStatus = ViewBindings.findChildViewById(rootView, R.id.text_details_detailed_contact_status);
            if (textDetailsDetailedContactStatus == null) {
                id = R.id.text_details_detailed_contact_status;
                break missingId;
            }

            // All five children exist here. The cast demands a ConstraintLayout root, otherwise
            // ClassCastException.
            return new RowDetailedContactGroupHistoryBinding((ConstraintLayout) rootView,
                    CategoryImageView, guidelineDetailedContactInfoText,
                    imageDetailsIndicatorArrowDetailedContact, textDetailsDetailedContact,
                    textDetailsDetailedContactStatus);
        }
        // Example: if only text_details_detailed_contact_status is absent, the exception message
        // ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
