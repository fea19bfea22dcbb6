package com.synetia.netpbxmobile.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.model.ModelManager;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;
import com.synetia.netpbxmobile.model.contact.ContactIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Populates the rows of the PBX contact list: colleagues, simple users (extensions) and groups,
 * each with its icon, state indicators and info line, and a marker on colleagues who sent
 * messages not read yet. The list can be narrowed by a search text.
 */
public class ContactAndSimpleGroupRowAdapter extends BaseAdapter implements Filterable {
    private final int mResource;
    private final List<ContactDataModel> mContacts;
    /**
     * The rows shown: the list given to the constructor itself, or the contacts matching the last
     * search text. A refilled list shows once notifyDataSetChanged is called, unless a search
     * narrows the rows.
     */
    public List<ContactDataModel> filtered;
    private Filter mFilter;

    /**
     * resource is the row layout (row_contact). The handler belongs to the screen; the rows send
     * it nothing.
     */
    public ContactAndSimpleGroupRowAdapter(Context context, int resource, List<ContactDataModel> objects, Handler handler) {
        mResource = resource;
        mContacts = objects;
        filtered = objects;
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public ContactDataModel getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(mResource, parent, false);
        }
        ContactDataModel contact = getItem(position);
        showContactRow(row, contact);
        // Only colleagues send instant messages.
        if (contact.getContactType() == 1 && ModelManager.getUnreadExists(contact.getId())) {
            row.findViewById(R.id.image_unread_im_indicator_contact).setVisibility(View.VISIBLE);
        }
        return row;
    }

    /**
     * Searches first name, last name, display name, extension and the four phone numbers,
     * ignoring case. An empty text shows every contact again.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new SearchFilter(mContacts, false) {
                @Override
                void show(List<ContactDataModel> matches) {
                    filtered = matches;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    /**
     * The search of a contact list: an empty text gives every contact again, else the contacts
     * whose names, extension or phone numbers (and, withOrganization, organization line) contain
     * it, ignoring case. show gets the result.
     */
    abstract static class SearchFilter extends Filter {
        private final List<ContactDataModel> mContacts;
        private final boolean mWithOrganization;

        SearchFilter(List<ContactDataModel> contacts, boolean withOrganization) {
            mContacts = contacts;
            mWithOrganization = withOrganization;
        }

        abstract void show(List<ContactDataModel> matches);

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                results.values = mContacts;
            } else {
                String search = constraint.toString().toLowerCase(Locale.getDefault());
                List<ContactDataModel> matches = new ArrayList<>();
                for (ContactDataModel contact : new ArrayList<>(mContacts)) {
                    if (matches(contact, search)) {
                        matches.add(contact);
                    }
                }
                results.values = matches;
            }
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            show((List<ContactDataModel>) results.values);
        }

        private boolean matches(ContactDataModel contact, String search) {
            String[] fields = {contact.getFirstName(), contact.getLastName(), contact.getDisplayName(),
                    contact.getExtension(), contact.getMobilePhone(), contact.getWorkPhone(),
                    contact.getHomePhone(), contact.getCompanyPhone(),
                    mWithOrganization ? getOrganizationText(contact) : null};
            for (String field : fields) {
                if (field != null && field.toLowerCase(Locale.getDefault()).contains(search)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Fills a row_contact row. Every indicator's visibility is set for every contact, so a
     * recycled row shows nothing of its previous contact. Types: -1 a favorite list (only its
     * name and id are set), 1 colleague, 2 simple user (extension), 3 group, 4 private and 5
     * shared external contact.
     */
    static void showContactRow(View row, ContactDataModel contact) {
        Context context = row.getContext();
        ImageView statusImageDefault = row.findViewById(R.id.image_contact_default);
        ImageView statusImageViewActive = row.findViewById(R.id.image_active_indicator_contact);
        ImageView statusImageViewBusy = row.findViewById(R.id.image_busy_indicator_contact);
        ImageView statusImageViewFavorite = row.findViewById(R.id.image_favorite_indicator_contact);
        ImageView statusImageViewPrivate = row.findViewById(R.id.image_private_indicator_contact);
        ImageView statusImageViewShared = row.findViewById(R.id.image_shared_indicator_contact);
        ImageView statusImageViewGlobal = row.findViewById(R.id.image_global_indicator_contact);
        TextView name = row.findViewById(R.id.NameTextView);
        TextView back = row.findViewById(R.id.BackTextView);

        statusImageViewActive.setVisibility(View.INVISIBLE);
        statusImageViewBusy.setVisibility(View.GONE);
        statusImageViewFavorite.setVisibility(contact.isFavorite() ? View.VISIBLE : View.GONE);
        statusImageViewPrivate.setVisibility(View.GONE);
        statusImageViewShared.setVisibility(View.GONE);
        statusImageViewGlobal.setVisibility(View.GONE);
        row.findViewById(R.id.image_unread_im_indicator_contact).setVisibility(View.GONE);
        back.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGrayText));

        String info = "";
        // getDisplayName(Context) builds the name from first and last name, which favorite lists,
        // groups and many simple users or external contacts do not have.
        if (contact.getFirstName() == null && contact.getLastName() == null) {
            name.setText(contact.getDisplayName());
        } else {
            name.setText(contact.getDisplayName(context));
        }
        if (contact.getContactType() == -1) {
            statusImageDefault.setImageResource(R.drawable.ic_usergroup_gray);
        }

        if (contact.getContactType() == 1) {
            statusImageDefault.setImageResource(R.drawable.ic_default_contact_icon);
            Bundle iconState = ContactIcon.getIconState(contact);
            statusImageViewActive.setVisibility(iconState.getBoolean("image_active_indicator_contact") ? View.VISIBLE : View.INVISIBLE);
            statusImageViewBusy.setVisibility(iconState.getBoolean("image_busy_indicator_contact") ? View.VISIBLE : View.GONE);
            statusImageViewFavorite.setVisibility(iconState.getBoolean("image_favorite_indicator_contact") ? View.VISIBLE : View.GONE);
            info = ContactIcon.getInfoText(contact, context);
        } else if (contact.getContactType() == 2) {
            statusImageDefault.setImageResource(R.drawable.ic_default_extension_icon);
            if (contact.getInCall()) {
                statusImageViewBusy.setVisibility(View.VISIBLE);
                info = context.getString(R.string.onthephone);
            }
        } else if (contact.getContactType() == 3) {
            statusImageDefault.setImageResource(R.drawable.ic_usergroup_gray);
            // For example "Logged in: 3 (5)"; without counts the info line is hidden.
            info = contact.getLoggedInMembersAsString() != null ? context.getString(R.string.loggedin_) + contact.getLoggedInMembersAsString() : "";
            if (contact.getNumberOfLoggedIn() == 0) {
                back.setTextColor(ContextCompat.getColor(context, R.color.colorRedText));
            }
        } else if (contact.getContactType() == 4 || contact.getContactType() == 5) {
            statusImageDefault.setImageResource(R.drawable.ic_default_contact_icon);
            info = getOrganizationText(contact);
            if (contact.getContactType() == 4) {
                statusImageViewPrivate.setVisibility(View.VISIBLE);
            } else {
                statusImageViewShared.setVisibility(View.VISIBLE);
            }
        } else if (contact.getContactType() != -1) {
            statusImageDefault.setImageResource(R.drawable.ic_default_contact_icon);
        }

        back.setText(info);
        back.setVisibility(info.equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * The first non-empty of company, organization, department and office, or "".
     */
    static String getOrganizationText(ContactDataModel contact) {
        String[] fields = {contact.getCompany(), contact.getOrganization(), contact.getDepartment(), contact.getOffice()};
        for (String field : fields) {
            if (field != null && !field.equals("")) {
                return field;
            }
        }
        return "";
    }
}
