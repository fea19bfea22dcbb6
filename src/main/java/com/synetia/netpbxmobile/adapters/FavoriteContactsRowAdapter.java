package com.synetia.netpbxmobile.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synetia.netpbxmobile.model.contact.ContactDataModel;

import java.util.List;

/**
 * Populates the rows of the favorites list: favorite colleagues, simple users, groups and
 * external contacts, and the user's other favorite lists (contact type -1, only a name and the
 * list id). The caller keeps the list and refills it before notifyDataSetChanged.
 */
public class FavoriteContactsRowAdapter extends ArrayAdapter<ContactDataModel> {
    private final int mResource;

    /**
     * resource is the row layout (row_contact). The handler belongs to the screen; the rows send
     * it nothing.
     */
    public FavoriteContactsRowAdapter(Context context, int resource, List<ContactDataModel> objects, Handler handler) {
        super(context, resource, objects);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(mResource, parent, false);
        }
        ContactAndSimpleGroupRowAdapter.showContactRow(row, getItem(position));
        return row;
    }
}
