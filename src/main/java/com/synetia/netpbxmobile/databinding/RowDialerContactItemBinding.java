/*
 * Holds typed references to the views of one dialer contact row so callers reach them without
 * repeated id lookups. Callers get an instance from an inflate overload, which builds the
 * row_dialer_contact_item layout and passes its root to bind, or they call bind directly on a row
 * that already exists. bind resolves each required child by id, wraps the status subtree in a
 * nested ContactStatusBinding, and throws a NullPointerException naming the first id it cannot
 * find. All fields are final and set once by the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synetia.netpbxmobile.R;

public final class RowDialerContactItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView, because bind casts the root itself instead of searching for a
     * child.
     */
    @NonNull
    public final ConstraintLayout constraintLayoutDialerRow;

    /**
     * Nested binding created from the child view with the status id, so the status widgets are
     * reached through this object.
     */
    @NonNull
    public final ContactStatusBinding constraintLayoutDialpadContactStatus;

    @NonNull
    public final ImageView imageDialpadType;

    @NonNull
    public final TextView textDialpadAdress;

    @NonNull
    public final TextView textDialpadDisplayName;

    @NonNull
    public final TextView textDialpadHistoryEventDate;

    @NonNull
    public final TextView textDialpadHistoryEventTime;

    private RowDialerContactItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout constraintLayoutDialerRow,
            @NonNull ContactStatusBinding constraintLayoutDialpadContactStatus,
            @NonNull ImageView imageDialpadType, @NonNull TextView textDialpadAdress,
            @NonNull TextView textDialpadDisplayName,
            @NonNull TextView textDialpadHistoryEventDate,
            @NonNull TextView textDialpadHistoryEventTime) {
        this.rootView = rootView;
        this.constraintLayoutDialerRow = constraintLayoutDialerRow;
        this.constraintLayoutDialpadContactStatus = constraintLayoutDialpadContactStatus;
        this.imageDialpadType = imageDialpadType;
        this.textDialpadAdress = textDialpadAdress;
        this.textDialpadDisplayName = textDialpadDisplayName;
        this.textDialpadHistoryEventDate = textDialpadHistoryEventDate;
        this.textDialpadHistoryEventTime = textDialpadHistoryEventTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflate(inflater, null, false): with no parent the inflater has no container
     * to build the root's layout params from, and nothing is attached.
     */
    @NonNull
    public static RowDialerContactItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDialerContactItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here and false is always passed, so attaching
        // happens solely through the addView below; a true attachToParent therefore needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.row_dialer_contact_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDialerContactItemBinding bind(@NonNull View rootView) {
        // A missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // The cast throws ClassCastException if the view passed in is not a ConstraintLayout.
            ConstraintLayout constraintLayoutDialerRow = (ConstraintLayout) rootView;

            // Each id is stored before its lookup, so after a break the id variable holds exactly
            // the view that was not found.
            id = R.id.constraint_layout_dialpad_contact_status;
            View constraintLayoutDialpadContactStatus = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayoutDialpadContactStatus == null) {
                break missingId;
            }
            // Reached only after the null check, so ContactStatusBinding.bind always gets an
            // existing view.
            ContactStatusBinding binding_constraintLayoutDialpadContactStatus = ContactStatusBinding.bind(constraintLayoutDialpadContactStatus);

            id = R.id.image_dialpad_type;
            ImageView imageDialpadType = ViewBindings.findChildViewById(rootView, id);
            if (imageDialpadType == null) {
                break missingId;
            }

            id = R.id.text_dialpad_adress;
            TextView textDialpadAdress = ViewBindings.findChildViewById(rootView, id);
            if (textDialpadAdress == null) {
                break missingId;
            }

            id = R.id.text_dialpad_display_name;
            TextView textDialpadDisplayName = ViewBindings.findChildViewById(rootView, id);
            if (textDialpadDisplayName == null) {
                break missingId;
            }

            id = R.id.text_dialpad_history_event_date;
            TextView textDialpadHistoryEventDate = ViewBindings.findChildViewById(rootView, id);
            if (textDialpadHistoryEventDate == null) {
                break missingId;
            }

            id = R.id.text_dialpad_history_event_time;
            TextView textDialpadHistoryEventTime = ViewBindings.findChildViewById(rootView, id);
            if (textDialpadHistoryEventTime == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the root is passed twice, once as
            // rootView and once as constraintLayoutDialerRow.
            return new RowDialerContactItemBinding((ConstraintLayout) rootView, constraintLayoutDialerRow,
                    binding_constraintLayoutDialpadContactStatus, imageDialpadType, textDialpadAdress,
                    textDialpadDisplayName, textDialpadHistoryEventDate, textDialpadHistoryEventTime);
        }
        // getResourceName turns the numeric id into its resource name for the message; lookups run
        // in order, so if both the address and date views are absent only text_dialpad_adress is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
