package com.synetia.netpbxmobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.RowContactHistoryBinding;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.GroupHistory;

import java.util.List;

/**
 * Populates the rows of the group call history: who called which group and when, how many times,
 * and whether the call was answered, or missed and then handled by someone, or is still
 * unhandled. A withheld caller shows as anonymous.
 */
public class HistoryGroupRowAdapter extends ArrayAdapter<GroupHistory> {

    /**
     * resource is the row layout (row_contact_history).
     */
    public HistoryGroupRowAdapter(Context context, int resource, List<GroupHistory> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowContactHistoryBinding binding = convertView == null
                ? RowContactHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                : RowContactHistoryBinding.bind(convertView);
        GroupHistory call = getItem(position);
        Context context = binding.getRoot().getContext();

        binding.CategoryImageView.setImageResource(call.getAnsweredByPersonId() != 0
                ? R.drawable.ic_call_phone_arrow_in_green : R.drawable.ic_call_phone_arrow_in_red);

        String name;
        if (call.isWithHeld()) {
            name = context.getString(R.string.anonymous);
        } else {
            name = call.getDisplayName(context);
            if (name.equals("")) {
                name = call.getCallerPhoneNumber();
            }
        }
        // A caller who called several times, for example "Anna Berg (3)".
        if (call.getNumberOfCalls() > 1) {
            name = name + " (" + call.getNumberOfCalls() + ")";
        }
        binding.NameTextView.setText(name);

        // For example "Support: Answered by Erik Lind".
        String groupName = ModelManager.getGroupNameWithGroupId(Integer.parseInt(call.getGroupId()));
        String status = getStatusText(call, context);
        binding.BackTextView.setText(groupName.equals("") ? status : groupName + ": " + status);
        binding.BackTextView.setVisibility(View.VISIBLE);

        HistoryContactRowAdapter.showEventTime(binding.textHistoryEventDate, binding.textHistoryEventTime, call.getDateTimeOfCall(), context);
        return binding.getRoot();
    }

    /**
     * "Answered by" the person who answered, else "Handled by" the person who marked the missed
     * call handled, else "Not handled". A person id of 0 means nobody.
     */
    static String getStatusText(GroupHistory call, Context context) {
        if (call.getAnsweredByPersonId() != 0) {
            return context.getString(R.string.group_history_answered_by, getPersonName(call.getAnsweredByFirstName(), call.getAnsweredByLastName()));
        } else if (call.getCompletedByPersonId() != 0) {
            return context.getString(R.string.group_history_handled_by, getPersonName(call.getCompletedByFirstName(), call.getCompletedByLastName()));
        }
        return context.getString(R.string.group_history_not_handled);
    }

    /**
     * First and last name joined by a space; a missing name is left out.
     */
    static String getPersonName(String firstName, String lastName) {
        return ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
    }
}
