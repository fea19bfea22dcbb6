package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.ContactsActivity;

/**
 * Chooses which external contacts the phone book lists: 0 shared, 1 private, 2 the phone's own
 * contacts. The choice is kept as a JSON array under SELECTED_CONTACTS_EXTERNAL (ContactsActivity
 * reads it) and the external tab is rebuilt.
 */
public class ContactExternalFilterDialogFragment extends MiDialogFragment {
    private static final String SELECTED_CONTACTS_EXTERNAL_MAIN = "SELECTED_CONTACTS_EXTERNAL_MAIN";
    private static final String SELECTED_CONTACTS_EXTERNAL = "SELECTED_CONTACTS_EXTERNAL";

    public ContactExternalFilterDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] texts = {
                getString(R.string.dialog_contact_filter_shared_external),
                getString(R.string.dialog_contact_filter_private_external),
                getString(R.string.dialog_contact_filter_phone_contacts)};
        // Without a stored choice ContactsActivity shows all three.
        return ContactFilterDialogFragment.createFilterDialog(this, R.string.dialog_contact_external_filter_title, texts,
                SELECTED_CONTACTS_EXTERNAL_MAIN, SELECTED_CONTACTS_EXTERNAL, new boolean[]{true, true, true}, () -> {
                    if (getActivity() instanceof ContactsActivity) {
                        ((ContactsActivity) getActivity()).initPhoneTab();
                    }
                });
    }
}
