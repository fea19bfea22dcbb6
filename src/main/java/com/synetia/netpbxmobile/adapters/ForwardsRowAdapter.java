package com.synetia.netpbxmobile.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synetia.netpbxmobile.databinding.RowPresenceBinding;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.utils.DateTimeFormatters;
import com.synetia.netpbxmobile.utils.PresenceCode;

import java.util.List;

/**
 * Populates the rows of the forwards (absences) of the chosen day: the reason, the message and
 * where calls go, and from when until when.
 */
public class ForwardsRowAdapter extends ArrayAdapter<ForwardInfo> {

    /**
     * resource is the row layout (row_presence). The handler belongs to the screen; the rows send
     * it nothing.
     */
    public ForwardsRowAdapter(Context context, int resource, List<ForwardInfo> objects, Handler handler) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowPresenceBinding binding = convertView == null
                ? RowPresenceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                : RowPresenceBinding.bind(convertView);
        ForwardInfo forwardInfo = getItem(position);
        Context context = binding.getRoot().getContext();

        binding.PresenceCodeTextView.setText(PresenceCode.getPresenceString(forwardInfo.getAbsentType()));

        // The message, then where calls go: the number's text, else the number.
        String info = forwardInfo.getMessage() != null ? forwardInfo.getMessage() : "";
        String forwardTo = forwardInfo.getForwardToText() != null && !forwardInfo.getForwardToText().equals("")
                ? forwardInfo.getForwardToText() : forwardInfo.getForwardTo();
        if (forwardTo != null && !forwardTo.equals("")) {
            info = info.equals("") ? forwardTo : info + ", " + forwardTo;
        }
        binding.PresenceInfoTextView.setText(info);
        binding.PresenceInfoTextView.setVisibility(info.equals("") ? View.GONE : View.VISIBLE);

        // For example "17 Dec 2026 08:00" and "- 17 Dec 2026 17:00", or "- until further notice".
        binding.FromPresenceTextView.setText(forwardInfo.getFrom() != null
                ? DateTimeFormatters.getInstance(context).getDateTimeFormatter().print(forwardInfo.getFrom()) : "");
        String to = forwardInfo.getDisplayTo(context);
        binding.ToPresenceTextView.setText(to.equals("") ? "" : "- " + to);
        return binding.getRoot();
    }
}
