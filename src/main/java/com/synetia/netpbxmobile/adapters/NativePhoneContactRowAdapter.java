package com.synetia.netpbxmobile.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.databinding.RowContactPhoneBinding;
import com.synetia.netpbxmobile.model.contact.ContactDataModel;

import java.util.List;

/**
 * Populates the rows of the external contact list: private (type 4) and shared (type 5) external
 * contacts and the phone's own contacts (type 99), each with its kind indicator, its organization
 * and, for a phone contact, its photo. The list can be narrowed by a search text.
 */
public class NativePhoneContactRowAdapter extends BaseAdapter implements Filterable {
    private final List<ContactDataModel> mContacts;
    /**
     * The rows shown: the list given to the constructor itself, or the matches of the last search.
     */
    private List<ContactDataModel> mFiltered;
    private Filter mFilter;

    /**
     * The handler belongs to the screen; the rows send it nothing.
     */
    public NativePhoneContactRowAdapter(Context context, List<ContactDataModel> objects, Handler handler) {
        mContacts = objects;
        mFiltered = objects;
    }

    @Override
    public int getCount() {
        return mFiltered.size();
    }

    @Override
    public ContactDataModel getItem(int position) {
        return mFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowContactPhoneBinding binding = convertView == null
                ? RowContactPhoneBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                : RowContactPhoneBinding.bind(convertView);
        ContactDataModel contact = getItem(position);
        View row = binding.getRoot();

        // Contacts with only a stored display name keep it; getDisplayName(Context) builds it anew.
        binding.NameTextView.setText(contact.getFirstName() == null && contact.getLastName() == null
                ? contact.getDisplayName() : contact.getDisplayName(row.getContext()));
        String organization = ContactAndSimpleGroupRowAdapter.getOrganizationText(contact);
        binding.phoneContactOrganization.setText(organization);
        binding.phoneContactOrganization.setVisibility(organization.equals("") ? View.GONE : View.VISIBLE);

        ((ImageView) row.findViewById(R.id.image_contact_default)).setImageResource(R.drawable.ic_default_contact_icon);
        row.findViewById(R.id.image_active_indicator_contact).setVisibility(View.GONE);
        row.findViewById(R.id.image_busy_indicator_contact).setVisibility(View.GONE);
        row.findViewById(R.id.image_favorite_indicator_contact).setVisibility(
                contact.isFavorite() ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.image_private_indicator_contact).setVisibility(
                contact.getContactType() == 4 ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.image_shared_indicator_contact).setVisibility(
                contact.getContactType() == 5 ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.image_global_indicator_contact).setVisibility(
                contact.getContactType() == 99 ? View.VISIBLE : View.GONE);

        // The photo the phone's address book holds for the contact, if any.
        if (contact.getPhoto() != null) {
            binding.profilePhoneContactImage.setImageURI(Uri.parse(contact.getPhoto()));
            binding.profilePhoneContactImage.setVisibility(View.VISIBLE);
        } else {
            binding.profilePhoneContactImage.setImageDrawable(null);
            binding.profilePhoneContactImage.setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * Searches names, extension and phone numbers as the PBX contact list does, and the
     * organization line too, ignoring case. An empty text shows every contact again.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ContactAndSimpleGroupRowAdapter.SearchFilter(mContacts, true) {
                @Override
                void show(List<ContactDataModel> matches) {
                    mFiltered = matches;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
