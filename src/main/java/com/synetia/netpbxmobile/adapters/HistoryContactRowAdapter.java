package com.synetia.netpbxmobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.RowContactHistoryBinding;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.utils.CallHistoryType;
import com.synetia.netpbxmobile.utils.DateTimeFormatters;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Populates the rows of the personal call history: the kind of call (answered, dialled, missed,
 * diverted or transferred), who it was with and when. A hidden caller shows as anonymous.
 */
public class HistoryContactRowAdapter extends ArrayAdapter<ContactDataModel> {

    /**
     * resource is the row layout (row_contact_history).
     */
    public HistoryContactRowAdapter(Context context, int resource, List<ContactDataModel> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowContactHistoryBinding binding = convertView == null
                ? RowContactHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                : RowContactHistoryBinding.bind(convertView);
        ContactDataModel call = getItem(position);
        Context context = binding.getRoot().getContext();

        binding.CategoryImageView.setImageResource(getCallTypeIcon(call.getCallType()));

        String name = call.getDisplayName(context);
        String address = call.getAddress() != null ? call.getAddress() : "";
        if (address.equalsIgnoreCase("anonymous") || address.equalsIgnoreCase("unavailable")) {
            name = context.getString(R.string.anonymous);
            address = "";
        } else if (name.equals("")) {
            // Without a known contact the number is the name.
            name = address;
            address = "";
        }
        binding.NameTextView.setText(name);
        binding.BackTextView.setText(address);
        binding.BackTextView.setVisibility(address.equals("") ? View.GONE : View.VISIBLE);

        showEventTime(binding.textHistoryEventDate, binding.textHistoryEventTime, call.getEventTime(), context);
        return binding.getRoot();
    }

    /**
     * The arrow of a call type: in or out in green for answered and dialled calls, in red for a
     * missed call, grey for a diverted or transferred call. An unknown type shows as answered.
     */
    static int getCallTypeIcon(Integer callType) {
        if (callType == null) {
            return R.drawable.ic_call_phone_arrow_in_green;
        } else if (callType == CallHistoryType.DIALLED.num) {
            return R.drawable.ic_call_phone_arrow_out_green;
        } else if (callType == CallHistoryType.MISSED.num) {
            return R.drawable.ic_call_phone_arrow_in_red;
        } else if (callType == CallHistoryType.DIVERTED.num || callType == CallHistoryType.TRANSFERRED.num) {
            return R.drawable.ic_call_phone_arrow_transferred_redirect_grey;
        }
        return R.drawable.ic_call_phone_arrow_in_green;
    }

    /**
     * A call of today shows only its time; an older call also its date, without the year. The
     * time formatter writes midnight as hour 24, shown as 00. Without a time, "??:??" is shown.
     */
    static void showEventTime(TextView dateView, TextView timeView, DateTime eventTime, Context context) {
        timeView.setVisibility(View.VISIBLE);
        if (eventTime == null) {
            dateView.setVisibility(View.GONE);
            timeView.setText("??:??");
            return;
        }
        DateTimeFormatters formatters = DateTimeFormatters.getInstance(context);
        DateTime now = DateTime.now();
        if (now.getYear() == eventTime.getYear() && now.getDayOfYear() == eventTime.getDayOfYear()) {
            dateView.setVisibility(View.GONE);
        } else {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(formatters.getDateFormatterNoYear().print(eventTime));
        }
        timeView.setText(formatters.getTimeFormatter().print(eventTime).replace("24:", "00:"));
    }
}
