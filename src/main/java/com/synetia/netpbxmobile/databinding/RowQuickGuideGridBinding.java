/*
 * Binds the row_quick_guide_grid layout, whose LinearLayout root holds a caption, a screenshot
 * image and a section header LinearLayout with a title text. inflate creates the row, and bind
 * looks up caption, screenshot, section_header and section_title in that order, constructing the
 * binding only when all four are found and otherwise throwing a NullPointerException that names
 * the first one absent.
 */
package com.synetia.netpbxmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowQuickGuideGridBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull
    public final TextView caption;

    @NonNull
    public final ImageView screenshot;

    /**
     * Same type as the root, but a separate child view found by id section_header; getRoot returns
     * the outer layout, not this one.
     */
    @NonNull
    public final LinearLayout sectionHeader;

    @NonNull
    public final TextView sectionTitle;

    private RowQuickGuideGridBinding(@NonNull LinearLayout rootView, @NonNull TextView caption,
            @NonNull ImageView screenshot, @NonNull LinearLayout sectionHeader,
            @NonNull TextView sectionTitle) {
        this.rootView = rootView;
        this.caption = caption;
        this.screenshot = screenshot;
        this.sectionHeader = sectionHeader;
        this.sectionTitle = sectionTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowQuickGuideGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowQuickGuideGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_quick_guide_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowQuickGuideGridBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.caption;
            TextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = R.id.screenshot;
            ImageView screenshot = ViewBindings.findChildViewById(rootView, id);
            if (screenshot == null) {
                break missingId;
            }

            // section_title is searched from the root rather than from sectionHeader, so bind does
            // not require the title to sit inside the header.
            id = R.id.section_header;
            LinearLayout sectionHeader = ViewBindings.findChildViewById(rootView, id);
            if (sectionHeader == null) {
                break missingId;
            }

            id = R.id.section_title;
            TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }

            // Reached only after all four lookups succeeded; the cast needs the root to be a
            // LinearLayout.
            return new RowQuickGuideGridBinding((LinearLayout) rootView, caption, screenshot,
                sectionHeader, sectionTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
