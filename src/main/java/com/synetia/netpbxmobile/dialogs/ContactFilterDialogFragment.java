package com.synetia.netpbxmobile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.activities.ContactsActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which kinds of colleague contacts the phone book lists: 0 colleagues, 1 groups with
 * members, 2 SAEs, 3 empty groups. The choice is kept as a JSON array under SELECTED_CONTACTS
 * (ContactsActivity reads it) and the colleague tab is rebuilt.
 */
public class ContactFilterDialogFragment extends MiDialogFragment {
    private static final String SELECTED_CONTACTS_MAIN = "SELECTED_CONTACTS_MAIN";
    private static final String SELECTED_CONTACTS = "SELECTED_CONTACTS";

    public ContactFilterDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] texts = {
                getString(R.string.dialog_contact_filter_colleagues),
                getString(R.string.dialog_contact_filter_groups_with_members),
                getString(R.string.dialog_contact_filter_saes),
                getString(R.string.dialog_contact_filter_empty_groups)};
        // Without a stored choice ContactsActivity shows all but the empty groups.
        return createFilterDialog(this, R.string.dialog_contact_filter_title, texts, SELECTED_CONTACTS_MAIN,
                SELECTED_CONTACTS, new boolean[]{true, true, true, false}, () -> {
                    if (getActivity() instanceof ContactsActivity) {
                        ((ContactsActivity) getActivity()).initPbxTab();
                    }
                });
    }

    /**
     * The multi-choice dialog of the contact filters: the choice stored under key in the
     * preferences file preferencesName (the defaults when none) is checked; OK stores the new
     * choice and runs onSaved.
     */
    static Dialog createFilterDialog(final MiDialogFragment fragment, int title, String[] texts,
            final String preferencesName, final String key, boolean[] defaults, final Runnable onSaved) {
        final boolean[] checked = readChecked(fragment.requireContext(), preferencesName, key, defaults);

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
        builder.setTitle(title);
        builder.setMultiChoiceItems(texts, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                writeChecked(fragment.requireContext(), preferencesName, key, checked);
                onSaved.run();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * The stored JSON array of chosen positions as one flag per position, or the defaults when
     * nothing is stored.
     */
    static boolean[] readChecked(Context context, String preferencesName, String key, boolean[] defaults) {
        SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        if (!prefs.contains(key)) {
            return defaults;
        }
        boolean[] checked = new boolean[defaults.length];
        Integer[] stored = new Gson().fromJson(prefs.getString(key, "[]"), Integer[].class);
        for (Integer position : stored) {
            if (position != null && position >= 0 && position < checked.length) {
                checked[position] = true;
            }
        }
        return checked;
    }

    static void writeChecked(Context context, String preferencesName, String key, boolean[] checked) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                positions.add(i);
            }
        }
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(positions)).apply();
    }
}
