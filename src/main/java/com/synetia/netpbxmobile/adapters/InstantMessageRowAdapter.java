package com.synetia.netpbxmobile.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synetia.netpbxmobile.databinding.RowInstantmessageBinding;
import com.synetia.netpbxmobile.model.CurrentPerson;
import com.synetia.netpbxmobile.model.InstantMessage;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.utils.DateTimeFormatters;

/**
 * Populates the rows of a conversation: each message with the time it was sent. The user's own
 * messages are aligned to the end of the row, the colleague's to the start.
 */
public class InstantMessageRowAdapter extends ArrayAdapter<InstantMessage> {

    /**
     * resource is the row layout (row_instantmessage). The adapter starts empty; messages are
     * added with add.
     */
    public InstantMessageRowAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowInstantmessageBinding binding = convertView == null
                ? RowInstantmessageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                : RowInstantmessageBinding.bind(convertView);
        InstantMessage message = getItem(position);

        binding.IMDateTextView.setText(message.getSentTime() != null
                ? DateTimeFormatters.getInstance(getContext()).getDateTimeFormatter().print(message.getSentTime()) : "");
        binding.IMessageTextView.setText(message.getMessage());

        CurrentPerson me = ModelManager.getCurrentPerson();
        int gravity = me != null && message.getFromId() == me.getId() ? Gravity.END : Gravity.START;
        binding.IMDateTextView.setGravity(gravity);
        binding.IMessageTextView.setGravity(gravity);
        return binding.getRoot();
    }
}
